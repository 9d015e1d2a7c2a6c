/*
 * Declares Retrofit suspend POST calls that join, exit or destroy a group. Each call sends
 * whatever object the caller passes as the JSON body. It returns the raw Response, so callers can
 * check the HTTP status as well as the NetBaseBean envelope.
 */
package com.gartanex.easeim.session.detail

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Registers two base URLs keyed by netType; this interface does not choose between them.
 */
@BaseUrls(
    BaseUrl(baseUrl = "https://preview.api.example", netType = "preview"),
    BaseUrl(baseUrl = "https://api.example", netType = "release")
)
interface ChatApis {

    /**
     * Void as the data type means only the envelope fields of NetBaseBean carry information for
     * these calls.
     */
    @POST("api/m/future/im/group/v1/y/join")
    suspend fun joinGroup(@Body params: @JvmSuppressWildcards Any): Response<NetBaseBean<Void>>

    @POST("api/m/future/im/group/v1/y/exit")
    suspend fun exitGroup(@Body params: @JvmSuppressWildcards Any): Response<NetBaseBean<Void>>

    @POST("api/m/future/im/group/v1/y/destroy")
    suspend fun destroyGroup(@Body params: @JvmSuppressWildcards Any): Response<NetBaseBean<Void>>
}
