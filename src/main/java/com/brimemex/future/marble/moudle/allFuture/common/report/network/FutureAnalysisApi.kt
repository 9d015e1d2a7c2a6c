/*
 * Declares the Retrofit endpoint that ReportModel calls to post tracking records. The body is
 * serialized from FutureUploadParam, and the reply wraps a NetBaseBean that carries no data.
 */
package com.brimemex.future.marble.moudle.allFuture.common.report.network

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.common.report.bean.FutureUploadParam
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Two hosts are listed, and the netType labels preview and release tell them apart.
 */
@BaseUrls(
    BaseUrl(baseUrl = "https://preview.api.example", netType = "preview"),
    BaseUrl(baseUrl = "https://release.api.example", netType = "release")
)
interface FutureAnalysisApi {

    @POST("/api/m/log/tracking/v1/record")
    suspend fun saveAnalysis(@Body param: FutureUploadParam): Response<NetBaseBean<Void>>

}
