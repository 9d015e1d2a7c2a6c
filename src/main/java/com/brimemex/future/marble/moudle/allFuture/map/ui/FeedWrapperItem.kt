/*
 * Function object that maps a feed wrapper to its item and returns null when the wrapper has none,
 * so it can be paired with FeedWrapperHasItem.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper

internal object FeedWrapperItem : (@ParameterName(name = "wrapper") TemplateFeedWrapper<FeedItem>) -> com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem? {
    override fun invoke(wrapper: TemplateFeedWrapper<FeedItem>): FeedItem? {
        return wrapper.item
    }
}
