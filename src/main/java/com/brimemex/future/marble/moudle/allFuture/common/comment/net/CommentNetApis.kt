/*
 * Declares the Retrofit suspend endpoints for comments and circles: listing comments, loading the
 * replies under one comment, sending and deleting a comment, and saving and deleting a circle.
 * Every call sends a POST with a request body and returns the raw Retrofit Response around a
 * NetBaseBean envelope. Callers therefore have to check both the HTTP result and the envelope.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.net

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCircle
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.PostCircleRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each BaseUrl pairs a host with a netType label, "preview" or "release". The endpoint paths below
 * start with a slash, so Retrofit resolves them against the host root.
 */
@BaseUrls(
    value = [
        BaseUrl(baseUrl = "https://api-preview.example", netType = "preview"),
        BaseUrl(baseUrl = "https://api.example", netType = "release")
    ]
)
interface CommentNetApis {

    @POST("/api/m/future/social/comment/v1/n/list")
    suspend fun getComments(@Body request: CommentRequest): Response<NetBaseBean<CommentResponse>>

    @POST("/api/m/future/social/comment/v1/n/detail")
    suspend fun getCommentsOfComment(@Body request: CommentCommentRequest): Response<NetBaseBean<CommentCommentResponse>>

    /**
     * The body is typed Any, so any object the converter can serialize is accepted here; the reply
     * carries the created CommentItem.
     */
    @POST("/api/m/future/social/comment/w1/y/sendComment")
    suspend fun postComment(@Body request: Any): Response<NetBaseBean<CommentItem>>

    /**
     * The delete calls take a fastjson JSONObject body and return NetBaseBean<Void>, so only the
     * envelope's status carries information.
     */
    @POST("/api/m/future/social/comment/v1/y/deleteCommend")
    suspend fun deleteComment(@Body request: JSONObject): Response<NetBaseBean<Void>>

    @POST("/api/m/future/social/circle/w1/y/save")
    suspend fun postCircle(@Body request: PostCircleRequest): Response<NetBaseBean<CommentCircle>>

    @POST("/api/m/future/social/circle/v1/y/delete")
    suspend fun deleteCircle(@Body request: JSONObject): Response<NetBaseBean<Void>>

}
