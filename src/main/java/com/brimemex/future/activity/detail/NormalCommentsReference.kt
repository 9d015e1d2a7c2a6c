/*
 * A bound mutable property reference to the activity's normalComments list. The string arguments
 * name the property and give the JVM signature of its getter.
 */
package com.brimemex.future.activity.detail

import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

import kotlin.jvm.internal.MutablePropertyReference0Impl

class NormalCommentsReference constructor(activity: H5DetailActivity) :
    MutablePropertyReference0Impl(
        activity,
        H5DetailActivity::class.java,
        "normalComments",
        "getNormalComments()Ljava/util/List;",
        0
    ) {

    override fun get(): Any? = (this.receiver as H5DetailActivity).normalComments

    /**
     * A null or non-List value throws here; the element types are not checked.
     */
    override fun set(value: Any?) {
        (this.receiver as H5DetailActivity).normalComments = value as List<CommentItem>
    }
}
