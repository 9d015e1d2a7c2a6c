package com.brimemex.future.marble.moudle.allFuture.template.base

/**
 * @Desc:    编辑版块 数据实体
 */
data class FeedChannelRecommendCategory(
        var title:String ,
        val channels: List<FeedChannelRecommend>,
        var index:Int = 0
)
