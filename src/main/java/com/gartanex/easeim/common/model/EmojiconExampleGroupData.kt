package com.gartanex.easeim.common.model

import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity

/**
 * The emoji offered by the chat input.
 */
object EmojiconExampleGroupData {
    @JvmStatic
    fun getData() = EaseEmojiconGroupEntity(listOf("😀", "😂", "😍", "👍", "🎉", "🙏"))
}
