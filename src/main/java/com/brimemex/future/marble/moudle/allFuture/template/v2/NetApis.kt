/*
 * Declares a Retrofit endpoint for category detail, with preview and release base URLs keyed by
 * netType. The call is suspending and returns the raw Response, so callers check the HTTP status
 * and the NetBaseBean body themselves.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

@BaseUrls(
    BaseUrl(baseUrl = "https://preview.api.example", netType = "preview"),
    BaseUrl(baseUrl = "https://api.example", netType = "release"),
)
interface NetApis {

    /**
     * id is nullable, and Retrofit leaves a null query parameter out of the request. homeNode and
     * regionId are always sent.
     */
    @GET("/api/m/future/commonCategory/v4/n/detail")
    suspend fun getCategoryInfo(
        @Query("id") id: Long?,
        @Query("homeNode") homeNode: Boolean,
        @Query("regionId") regionId: Int
    ): Response<NetBaseBean<CategoryBean>>
}
