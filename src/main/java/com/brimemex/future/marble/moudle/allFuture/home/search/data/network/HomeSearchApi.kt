/*
 * Declares the Retrofit interface that HomeSearchModel calls: four suspend POST endpoints that
 * accept any object as the JSON body. Each returns the raw Response wrapping a NetBaseBean of its
 * typed payload, so a non-success HTTP status is not thrown here and is left for the caller to
 * check.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data.network

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.HistoryInfo
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchInfo
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.Status
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Pairs each base URL with a netType label, preview or release; the choice between them is made
 * where this annotation is read.
 */
@BaseUrls(
    BaseUrl(baseUrl = "https://preview.service.example", netType = "preview"),
    BaseUrl(baseUrl = "https://release.service.example", netType = "release")
)
/**
 * Body parameters are typed Any, so callers can pass the fastjson tree that HomeSearchModel
 * builds.
 */
interface HomeSearchApi {

    /**
     * 搜索首页快速搜索
     */
    @POST("/api/m/future/search/v1/home/search")
    suspend fun searchInfo(@Body bean: Any): Response<NetBaseBean<SearchInfo>>

    /**
     * 删除搜索历史
     */
    @POST("/api/m/future/search/v1/home/delRecord")
    suspend fun deleteRecord(@Body bean: Any): Response<NetBaseBean<Status>>

    /**
     * 保存搜索历史
     */
    @POST("/api/m/future/search/v1/home/saveRecord")
    suspend fun saveRecord(@Body bean: Any): Response<NetBaseBean<Status>>

    /**
     * 获取搜索历史接口返回
     */
    @POST("/api/m/future/search/v1/home/record")
    suspend fun getRecord(@Body bean: Any): Response<NetBaseBean<HistoryInfo>>
}
