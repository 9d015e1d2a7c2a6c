/*
 * Bound mutable property reference that gets and sets fragmentPageAdapter on the
 * TemplateFeedFragment supplied to the constructor.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class FiltersFragmentPageAdapterProperty(fragment: TemplateFeedFragment) : MutablePropertyReference0Impl(
    fragment, TemplateFeedFragment::class.java, "fragmentPageAdapter", "getFragmentPageAdapter()Lcom/brimemex/future/marble/moudle/allFuture/template/v2/TemplateFragmentPagerAdapter;", 0) {

    override fun get() = (receiver as TemplateFeedFragment).fragmentPageAdapter

    /**
     * Null is accepted; any non-adapter value throws ClassCastException on the cast.
     */
    override fun set(value: Any?) {
        (receiver as TemplateFeedFragment).fragmentPageAdapter = value as TemplateFragmentPagerAdapter?
    }

}
