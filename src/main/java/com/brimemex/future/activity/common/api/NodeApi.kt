/*
 * Declares Retrofit endpoints for following a node and fetching share data, on the same preview
 * and release hosts as ActivityFeedApi. Each call suspends and returns a Response, so the caller
 * checks the status before reading the NetBaseBean payload.
 */
package com.brimemex.future.activity.common.api

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.activity.common.bean.ShareData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@BaseUrls(
    BaseUrl(baseUrl = "https://preview.api.example", netType = "preview"),
    BaseUrl(baseUrl = "https://api.example", netType = "release"),
)
interface NodeApi {

    /**
     * Both the body and the payload are nullable Any, so success is judged from the response
     * status and not from its content.
     */
    @POST("/api/m/future/v2/y/user/follow/save")
    suspend fun followNode(@Body request: Any?): Response<NetBaseBean<Any?>>

    /**
     * 获取分享信息
     **/
    @GET("/api/m/future/v1/share/getShareInfo")
    suspend fun getShareInfo(
        @Query("id") eventId: Long,
        @Query("shareType") shareType: String?
    ): Response<NetBaseBean<ShareData>>
}
