/*
 * Wraps six comment and circle endpoints of CommentNetApis as suspend functions. Each one runs its
 * Retrofit call inside the inherited apiRequest and returns the outcome as a Result. Every method
 * fetches the service again from the RepositoryManager singleton, so the class holds no state of
 * its own and its methods can be called in any order. The two delete methods build a one-field
 * JSON body from an id instead of taking a request bean.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCircle
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.PostCircleRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.PostCommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.net.CommentNetApis

class CommentModel : SafeApiRequest() {

    /**
     * Loads the comment list described by request through getComments, with the call wrapped by
     * apiRequest.
     */
    suspend fun requestComments(request: CommentRequest): Result<CommentResponse> {
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(CommentNetApis::class.java)
                .getComments(request)
        }
    }

    /**
     * Same pattern as requestComments, but it loads the replies under one comment through
     * getCommentsOfComment.
     */
    suspend fun requestCommentComments(request: CommentCommentRequest): Result<CommentCommentResponse> {
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(CommentNetApis::class.java)
                .getCommentsOfComment(request)
        }
    }

    /**
     * The Result payload is nullable, so a successful post may still carry no CommentItem, and
     * callers must handle null.
     */
    suspend fun postComment(request: PostCommentRequest): Result<CommentItem?> {
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(CommentNetApis::class.java)
                .postComment(request)
        }
    }

    /**
     * Sends a request such as one made by PostCircleRequestBuilder; the CommentCircle payload in
     * the Result may be null.
     */
    suspend fun postCircle(request: PostCircleRequest): Result<CommentCircle?> {
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(CommentNetApis::class.java)
                .postCircle(request)
        }
    }

    suspend fun deleteCircle(circleId: Long): Result<Void?> {
        return apiRequest {
            // The JSON body is built inside the apiRequest block, so it is made only when the call
            // runs. The key here is "id", while deleteComment uses "commentId".
            val jsonObject =  JSONObject()
            jsonObject.put("id",circleId)
            RepositoryManager.getInstance()
                .obtainRetrofitService(CommentNetApis::class.java)
                .deleteCircle(jsonObject)
        }
    }

    suspend fun deleteComment(commentId: Long): Result<Void?> {
        return apiRequest {
            val jsonObject =  JSONObject()
            jsonObject.put("commentId",commentId)
            RepositoryManager.getInstance()
                .obtainRetrofitService(CommentNetApis::class.java)
                .deleteComment(jsonObject)
        }
    }

}
