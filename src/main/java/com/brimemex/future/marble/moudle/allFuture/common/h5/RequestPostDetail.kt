package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem

/** The request for a page of a community post's replies, seen from the circle the post was opened in. */
class RequestPostDetail(
    val communityId: Long,
    val circleSortType: String?,
    val circleGroupType: String?,
    val circleId: Long,
    val feedItem: CommunityFeedItem
) {
    fun postDetailPage(postId: Long, type: Int, from: Long, count: Int) = CommentRequest().apply {
        socialId = postId
        socialType = feedItem.socialType
        this.from = from
        this.count = count
    }
}

/** The request for the replies under one root comment of a community post. */
class RequestRootNode(
    val communityId: Long,
    val circleSortType: String?,
    val circleGroupType: String?,
    val circleId: Long
) {
    fun getRootNode(socialId: Long, rootCommentId: Long, from: Long?) = CommentCommentRequest().apply {
        this.socialId = socialId
        this.rootCommentId = rootCommentId
        this.from = from ?: 0
        needRootComment = true
    }
}

/** The keys of a posted comment's result bundle. */
object PostCommentFactory {
    const val PARAM_POST_ID = "post_id"
}
