/*
 * Declares the Retrofit endpoint that returns hobby tag groups as an OptionResult inside
 * NetBaseBean, filtered by the gender and identity query parameters.
 */
package com.brimemex.future.marble.moudle.allFuture.plan.model.network

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.plan.model.bean.OptionResult

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The host is chosen per network environment, preview or release, through the netType keys.
 */
@BaseUrls(
    BaseUrl(baseUrl = "https://preview.service.example", netType = "preview"),
    BaseUrl(baseUrl = "https://release.service.example", netType = "release")
)
interface FuturePlanApi {

    @GET("/api/m/future/v1/n/hobby/tag/group")
    suspend fun getHobbyOption(
        @Query("gender") gender: String,
        @Query("identity") identity: String
    ): Response<NetBaseBean<OptionResult>>
}
