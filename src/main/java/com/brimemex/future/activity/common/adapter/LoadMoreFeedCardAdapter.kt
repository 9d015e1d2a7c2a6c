package com.brimemex.future.activity.common.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.brimemex.future.marble.common.bean.EventItem

/**
 * 带有加载更多功能的活动卡片列表
 */
class LoadMoreFeedCardAdapter(
    cardHolder: Int = 0,
    datas: List<EventItem>
) : FeedCardAdapter(cardHolder, datas), LoadMoreModule {

}
