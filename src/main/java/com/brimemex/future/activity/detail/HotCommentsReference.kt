/*
 * A bound mutable property reference to the activity's hotComments. get reads the list, and set
 * writes a value back after casting it to a list of CommentItem.
 */
package com.brimemex.future.activity.detail

import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

import kotlin.jvm.internal.MutablePropertyReference0Impl

class HotCommentsReference constructor(activity: H5DetailActivity) :
    MutablePropertyReference0Impl(
        activity,
        H5DetailActivity::class.java,
        "hotComments",
        "getHotComments()Ljava/util/List;",
        0
    ) {

    override fun get(): Any? = (this.receiver as H5DetailActivity).hotComments

    override fun set(value: Any?) {
        (this.receiver as H5DetailActivity).hotComments = value as List<CommentItem>
    }
}
