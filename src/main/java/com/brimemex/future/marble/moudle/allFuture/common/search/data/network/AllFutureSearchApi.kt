/*
 * Describes the GET endpoint behind SearchModel.search, which sends each argument as a query
 * parameter and returns a SearchResult inside a NetBaseBean.
 */
package com.brimemex.future.marble.moudle.allFuture.common.search.data.network

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SearchResult
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The preview host matches FutureAnalysisApi's, but the release host differs from it.
 */
@BaseUrls(
    BaseUrl(baseUrl = "https://preview.api.example", netType = "preview"),
    BaseUrl(baseUrl = "https://api.example", netType = "release")
)
interface AllFutureSearchApi {

    @GET("/api/m/future/search/common/sug/v1")
    suspend fun search(
        @Query("query") query: String,
        @Query("tag") tag: Long,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Response<NetBaseBean<SearchResult>>

}
