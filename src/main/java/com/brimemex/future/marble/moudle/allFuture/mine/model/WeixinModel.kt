/*
 * Sends a subscribe-type WeChat message request for one openId and scene, building a JSON body and
 * handing the WeixinApi call to the inherited apiRequest, which yields a Result.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.network.WeixinApi

class WeixinModel : SafeApiRequest() {
    suspend fun sendSubscribeMessage(scene: Int, openId: String): Result<Void> {
        // The body is a fastjson JSONObject with the keys openId and scene, passed to the API as
        // its untyped Any body.
        val param = JSONObject().apply {
            this["openId"] = openId
            this["scene"] = scene
        }
        return apiRequest {
            // The service is fetched from the RepositoryManager singleton on every call rather
            // than held by this model.
            RepositoryManager.getInstance().obtainRetrofitService(WeixinApi::class.java)
                .sendSubscribeMessage(param)
        }
    }
}
