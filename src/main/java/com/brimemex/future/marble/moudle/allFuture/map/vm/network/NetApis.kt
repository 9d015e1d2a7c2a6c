/*
 * Declares the Retrofit endpoint for map calendar data, with the BaseUrls annotation listing one
 * host per network type for RepositoryManager to build the service from.
 */
package com.brimemex.future.marble.moudle.allFuture.map.vm.network

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Because the GET path starts with a slash, Retrofit resolves it against the root of whichever
 * host is active.
 */
@BaseUrls(
    BaseUrl(baseUrl = "https://preview.api.example", netType = "preview"),
    BaseUrl(baseUrl = "https://release.api.example", netType = "release")
)
interface NetApis {

    /**
     * 地图历法信息
     */
    @GET("/api/m/future/v2/n/map/calendar")
    suspend fun getCalendarAccuracy(@Query("regionId") regionId: Int): Response<NetBaseBean<List<CategoryBean>>>

}
