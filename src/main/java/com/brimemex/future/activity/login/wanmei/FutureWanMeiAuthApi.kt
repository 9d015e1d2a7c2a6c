/*
 * Declares the Retrofit endpoints the login flow calls: one exchanges a ticket for a token, one
 * merges an account by appId, and one fetches a ticket by appId. Each is a suspend function whose
 * result is wrapped in NetBaseBean. The BaseUrls annotation maps a preview host and a release host
 * to their netType.
 */
package com.brimemex.future.activity.login.wanmei

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.activity.login.wanmei.bean.WanMeiTicketRequest
import com.brimemex.future.activity.login.wanmei.bean.WanMeiTokenResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 未来时刻接入万魅的请求
 */
@BaseUrls(
    BaseUrl(baseUrl = "https://preview.api.example", netType = "preview"),
    BaseUrl(baseUrl = "https://api.example", netType = "release")
)
/**
 * Each method returns the whole Response, not just the body, so HTTP status and body unwrapping
 * are left to the caller.
 */
interface FutureWanMeiAuthApi {

    /**
     * 校验万魅ticket
     */
    @POST("/api/m/future/login/v1/n/app/token")
    suspend fun authWanMeiTicket(@Body request: WanMeiTicketRequest): Response<NetBaseBean<WanMeiTokenResponse>>

    /**
     * 合并万魅账号
     */
    @GET("/api/m/future/login/v1/n/mergewm/{appId}")
    suspend fun mergeWanMeiAccount(@Path("appId") appId: String): Response<NetBaseBean<Void>>

    /**
     * 获取万魅ticket
     */
    @GET("/api/m/future/login/v1/n/ticket/{appId}")
    suspend fun getWanMeiTicket(@Path("appId") appId: String): Response<NetBaseBean<String>>
}
