/*
 * Wraps the activity's normalCommentAdapter as a mutable property reference bound to one activity
 * instance. get reads the field from that receiver, and set assigns it after a cast, so any value
 * that is not a RecyclerOneViewAdapter, null included, fails with a cast exception.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import kotlin.jvm.internal.MutablePropertyReference0Impl

class NormalCommentAdapterRef(activity: AllFutureH5ArticleActivity) : MutablePropertyReference0Impl(activity, AllFutureH5ArticleActivity::class.java, "normalCommentAdapter", "getNormalCommentAdapter()Lcom/bratelor/dls/marble/baseui/recyclerview/groupAdapter/RecyclerOneViewAdapter;", 0) {
    override fun get(): Any? {
        return (this.receiver as AllFutureH5ArticleActivity).normalCommentAdapter
    }

    override fun set(value: Any?) {
        (this.receiver as AllFutureH5ArticleActivity).normalCommentAdapter = value as RecyclerOneViewAdapter
    }

}
