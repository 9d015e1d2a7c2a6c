package com.brimemex.future.marble.moudle.allFuture.template.base

/**
 * @Desc:    编辑版块 数据实体
 */
data class FeedChannelRecommend(
        var name: String,
        val id: Long,
        var checked: Boolean = false
)
