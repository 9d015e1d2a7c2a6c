/*
 * Callback NormalCommentAdapter fires with the parent comment when its reply text or footer is
 * tapped.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.adapter

import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

interface NestedActionListener {

    fun gotoDetail(item: CommentItem)
}
