package com.brimemex.future.marble.moudle.allFuture.common.comment

import android.net.Uri
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

/**
 * What the comment box hands on: post the text, or open the full composer (expanded, picking
 * images or a video) with the text written so far; and the outcome of a post. A listener overrides
 * the calls it takes; the others do nothing.
 */
interface PostCommentListener {

    fun onExpand(socialId: Long, socialType: String, content: String?, targetComment: CommentItem?) {}

    fun onSelectImage(socialId: Long, socialType: String, content: String?, targetComment: CommentItem?) {}

    fun onSelectVideo(socialId: Long, socialType: String, content: String?, targetComment: CommentItem?) {}

    fun onPost(socialId: Long, socialType: String, title: String?, content: String, images: List<Uri>?, targetComment: CommentItem?) {}

    fun onSucceed(comment: CommentItem) {}

    fun onFailed(message: String) {}
}
