package com.brimemex.future.marble.moudle.allFuture.common.comment

import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.PostCommentRequest

/**
 * Builds a comment on socialId/socialType that replies to target: a level-1 comment when target is
 * the post itself (level 0, or a stand-in without id), otherwise one level below target, under the
 * same root comment.
 */
class PostCommentRequestBuilder(val socialId: Long,
                                val socialType: String,
                                val target: CommentItem?,
                                val text: String?,
                                val images: List<ImageObject>? = null,
                                val video: VideoObject? = null) {

    fun build(): PostCommentRequest {
        val request = PostCommentRequest()
        request.socialId = socialId
        request.socialType = socialType
        // The content items are the same as a circle's: text, then images, then the video.
        request.content = PostCircleRequestBuilder(entrance = "", text = text, images = images, video = video).build().content
        target?.let {
            request.commentLevel = it.commentLevel + 1
            request.parentCommentId = it.id
            // A reply to a top-level comment (or to a circle) is rooted at it; deeper replies share
            // the root of the comment they answer.
            request.rootCommentId = if (it.rootCommentId != 0L) it.rootCommentId else it.id
            request.toUserId = it.userInfo?.id ?: 0L
        }
        return request
    }
}
