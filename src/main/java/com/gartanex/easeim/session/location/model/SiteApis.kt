/*
 * Declares the Retrofit endpoint that posts a request body and returns SiteResult data wrapped in
 * NetBaseBean.
 */
package com.gartanex.easeim.session.location.model

import com.gartanex.easeim.session.location.bean.SiteResult
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

@BaseUrls(
    value = [BaseUrl(baseUrl = "https://api-preview.example", netType = "preview"),
        BaseUrl(baseUrl = "https://api.example", netType = "release")])
interface SiteApis {
    /**
     * The body is typed Any, so the caller decides its shape; SiteModel passes a SiteRequest here.
     */
    @POST("api/m/future/site/v1/n/listByMapId")
    suspend fun getSites(@Body body: Any): Response<NetBaseBean<SiteResult>>
}
