package com.brimemex.future.marble.moudle.allFuture.common.tag.bean

import java.io.Serializable

/**
 * 发帖时带上的频道标签，只有id和名字
 */
data class ChannelTag(val id: Long, val name: String?) : Serializable
