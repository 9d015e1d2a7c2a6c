/*
 * Declares the Retrofit endpoints that load channels by gender and identity and save user
 * preferences. Both are suspend functions that return a Response around NetBaseBean, which
 * PhaseModel turns into a Result.
 */
package com.brimemex.future.activity.login.phase.data.net

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.activity.login.phase.data.bean.SaveRequest
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Maps each netType to a base URL. The paths below start with a slash, so they resolve against the
 * root of whichever host is picked.
 */
@BaseUrls(
    BaseUrl(baseUrl = "https://preview.api.example", netType = "preview"),
    BaseUrl(baseUrl = "https://api.example", netType = "release")
)
interface PhaseNetAPIs {
    /**
     * 按性别和身份获取频道列表
     */
    @GET("/api/m/future/v2/y/user/channel/listByIdentity")
    suspend fun getChannelList(@Query("gender") gender: String ,@Query("identity") identity: String): Response<NetBaseBean<List<GoldenPositionBean>>>

    @POST("/api/m/future/v2/y/user/predilection/save")
    suspend fun saveUserPref(@Body request: SaveRequest): Response<NetBaseBean<Void>>
}
