/*
 * Declares the single backend endpoint that WeixinModel calls to request a subscribe-type WeChat
 * message.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.network

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

@BaseUrls(
    BaseUrl(netType = "preview", baseUrl = "https://preview.backend.example"),
    BaseUrl(netType = "release", baseUrl = "https://release.backend.example")
)
/**
 * The body is typed Any; WeixinModel passes a JSONObject with openId and scene.
 */
interface WeixinApi {
    //发送订阅类型微信消息
    @POST("/api/m/future/wechat/v1/y/subscribe/message")
    suspend fun sendSubscribeMessage(@Body param: Any): Response<NetBaseBean<Void?>>
}
