package com.brimemex.future.marble.moudle.allFuture.template.v2

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound mutable property reference to filterTagAdapter on the TemplateFeedFragment held as
 * receiver, which reads and writes that field directly.
 */
internal class TabSelectedFilterTagAdapterProperty(fragment: TemplateFeedFragment) : MutablePropertyReference0Impl(
    fragment, TemplateFeedFragment::class.java, "filterTagAdapter", "getFilterTagAdapter()Lcom/brimemex/future/marble/moudle/allFuture/template/v2/CategoryTagAdapter;", 0) {

    override fun get() = (receiver as TemplateFeedFragment).filterTagAdapter

    /**
     * Only null or a CategoryTagAdapter passes the cast; other values throw.
     */
    override fun set(value: Any?) {
        (receiver as TemplateFeedFragment).filterTagAdapter = value as CategoryTagAdapter?
    }

}
