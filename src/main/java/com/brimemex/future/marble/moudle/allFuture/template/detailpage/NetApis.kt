/*
 * Declares a Retrofit service with one suspend call that fetches a header FeedItem by id. The
 * result comes wrapped in NetBaseBean inside a Response, so callers can check the HTTP status
 * before they read the body.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

@BaseUrls(
    BaseUrl(baseUrl = "https://preview.app.example", netType = "preview"),
    BaseUrl(baseUrl = "https://release.app.example", netType = "release")
)
interface NetApis {
    /**
     * Retrofit sends id and source as query parameters, and source goes out as 0 when the caller
     * omits it.
     */
    @GET("/api/m/future/v1/n/header")
    suspend fun getHeaderInfo(
        @Query("id") id: Long,
        @Query("source") source: Int = 0
    ): Response<NetBaseBean<FeedItem>>
}
