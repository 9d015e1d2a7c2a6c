/*
 * A bound mutable property reference to the activity's normalCommentAdapter, so the adapter can be
 * read and replaced through the reference.
 */
package com.brimemex.future.activity.detail

import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter

import kotlin.jvm.internal.MutablePropertyReference0Impl

class NormalCommentAdapterReference constructor(activity: H5DetailActivity) :
    MutablePropertyReference0Impl(
        activity,
        H5DetailActivity::class.java,
        "normalCommentAdapter",
        "getNormalCommentAdapter()Lcom/bratelor/dls/marble/baseui/recyclerview/groupAdapter/RecyclerOneViewAdapter;",
        0
    ) {

    override fun get(): Any? = (this.receiver as H5DetailActivity).normalCommentAdapter

    /**
     * A null value passes through both casts, so the adapter can be cleared. A value of any other
     * type fails the first cast.
     */
    override fun set(value: Any?) {
        (this.receiver as H5DetailActivity).normalCommentAdapter =
            uncheckedCast(value as RecyclerOneViewAdapter<*, *>?)
    }

    // 适配器的泛型参数由属性类型推断
    @Suppress("UNCHECKED_CAST")
    private fun <T> uncheckedCast(value: Any?): T = value as T
}
