/*
 * Routes comment-box actions from an H5DetailActivity either to the full-screen
 * PostCommentActivity or to the activity's comment view model. The expand, image and video actions
 * all open PostCommentActivity with the same arguments: image passes 1 and video passes 2 as the
 * type, and expand leaves the type at its default. Each passes the activity's entrance only for
 * top-level comments, meaning there is no targetComment. Each also passes the feed author's id as
 * the recipient, or 0 when the feed item or author is missing. onPost builds and sends the request
 * itself, then shows the global loading indicator.
 */
package com.brimemex.future.activity.detail

import android.net.Uri
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCircleRequestBuilder
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentListener
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentRequestBuilder
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

open class PostCommentDialogListener(private val activity: H5DetailActivity) :
    PostCommentListener {
    override fun onExpand(
        socialId: Long,
        socialType: String,
        content: String?,
        targetComment: CommentItem?
    ) {
        // The type argument keeps its default value
        PostCommentActivity.actionStart(
            activity, socialId, socialType, content,
            entrance = if (targetComment == null) activity.entrance else null,
            target = targetComment,
            toUserId = activity.communityFeedItem?.authorInfo?.id ?: 0
        )
    }

    override fun onPost(
        socialId: Long,
        socialType: String,
        title: String?,
        content: String,
        pictures: List<Uri>?,
        targetComment: CommentItem?
    ) {
        // Only a top-level post on an "activity" goes through postCircle. A reply, or any other
        // social type, goes through postComment.
        if ("activity" == socialType && targetComment == null) {
            val request =
                PostCircleRequestBuilder(socialId, null, activity.entrance, content).build()
            activity.commentViewModel.postCircle(request)
        } else {
            // Without a target, a placeholder comment is built around the feed author, so a
            // top-level comment still has a target for PostCommentRequestBuilder.
            val comment = targetComment ?: CommentItem().apply {
                userInfo = activity.communityFeedItem?.authorInfo
                this.socialId = socialId
                this.socialType = socialType
            }
            val request = PostCommentRequestBuilder(socialId, socialType, comment, content)
            activity.commentViewModel.postComment(request)
        }
        // Shown after either request is dispatched; nothing in this class hides it.
        LoadingHelper.show()
    }

    override fun onSelectImage(
        socialId: Long,
        socialType: String,
        content: String?,
        targetComment: CommentItem?
    ) {
        PostCommentActivity.actionStart(
            activity, socialId, socialType, content, 1,
            if (targetComment == null) activity.entrance else null, targetComment,
            activity.communityFeedItem?.authorInfo?.id ?: 0
        )
    }

    override fun onSelectVideo(
        socialId: Long,
        socialType: String,
        content: String?,
        targetComment: CommentItem?
    ) {
        PostCommentActivity.actionStart(
            activity, socialId, socialType, content, 2,
            if (targetComment == null) activity.entrance else null, targetComment,
            activity.communityFeedItem?.authorInfo?.id ?: 0
        )
    }
}
