package com.gartanex.easeim.session.conversation.bean

import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Notice
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo

/**
 * One row of the session list: a conversation (mType 0) or the notices row (mType 1) with the
 * newest notice and the unread notice count.
 */
class SessionWrapper(
    var mType: Int = 0,
    var mEaseConversationInfo: EaseConversationInfo? = null
) {
    var mNotice: Notice? = null
    var mNoticeCount: Long = 0L
}
