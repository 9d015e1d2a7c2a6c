/*
 * Bound mutable property reference to the filterHelper of the TemplateFeedFragment given at
 * construction, with get and set going straight to that field.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import com.brimemex.future.marble.moudle.allFuture.template.FilterHelper
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class CheckTabRegionFilterHelperProperty(fragment: TemplateFeedFragment) : MutablePropertyReference0Impl(
    fragment, TemplateFeedFragment::class.java, "filterHelper", "getFilterHelper()Lcom/brimemex/future/marble/moudle/allFuture/template/FilterHelper;", 0) {

    override fun get() = (receiver as TemplateFeedFragment).filterHelper

    /**
     * The incoming value must be null or a FilterHelper; anything else fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as TemplateFeedFragment).filterHelper = value as FilterHelper?
    }

}
