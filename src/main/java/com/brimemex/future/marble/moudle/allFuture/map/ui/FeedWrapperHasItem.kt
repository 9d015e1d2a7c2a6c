/*
 * Predicate object that returns true when a feed wrapper holds a non-null item, usable wherever a
 * function from wrapper to Boolean is expected.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper

internal object FeedWrapperHasItem : (@ParameterName(name = "wrapper") TemplateFeedWrapper<FeedItem>) -> Boolean {
    override fun invoke(wrapper: TemplateFeedWrapper<FeedItem>): Boolean {
        return wrapper.item != null
    }
}
