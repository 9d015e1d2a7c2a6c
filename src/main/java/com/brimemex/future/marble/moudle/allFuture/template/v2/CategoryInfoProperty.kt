/*
 * Bound mutable property reference to a TemplateFeedFragment's categoryInfo that reads and writes
 * the field on the fragment passed to the constructor.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class CategoryInfoProperty(fragment: TemplateFeedFragment) : MutablePropertyReference0Impl(
    fragment, TemplateFeedFragment::class.java, "categoryInfo", "getCategoryInfo()Lcom/brimemex/future/marble/moudle/allFuture/template/v2/bean/CategoryBean;", 0) {

    override fun get() = (receiver as TemplateFeedFragment).categoryInfo

    /**
     * The value is cast to a nullable CategoryBean, so null clears the field and other types
     * throw.
     */
    override fun set(value: Any?) {
        (receiver as TemplateFeedFragment).categoryInfo = value as CategoryBean?
    }

}
