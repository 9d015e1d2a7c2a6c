/*
 * Wraps each FutureWanMeiAuthApi call in BaseModel's apiRequest, which turns the Response into a
 * Result so callers branch on Success or Error.
 */
package com.brimemex.future.activity.login.wanmei

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.login.wanmei.bean.WanMeiTicketRequest
import com.brimemex.future.activity.login.wanmei.bean.WanMeiTokenResponse
import com.brimemex.future.marble.moudle.allFuture.common.model.BaseModel

class WanMeiAuthModel : BaseModel(){

    suspend fun authWanMei(request: WanMeiTicketRequest): Result<WanMeiTokenResponse> {
        return apiRequest {
            // A fresh service reference is obtained from RepositoryManager on every call rather
            // than kept in a field.
            RepositoryManager.getInstance().obtainRetrofitService(FutureWanMeiAuthApi::class.java).authWanMeiTicket(request)
        }
    }

    /**
     * Result<Void> carries no payload, so only Success versus Error is meaningful.
     */
    suspend fun mergeWanMeiAccount(appId: String): Result<Void> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(FutureWanMeiAuthApi::class.java).mergeWanMeiAccount(appId)
        }
    }

    /**
     * On success the ticket comes back as a plain String.
     */
    suspend fun getWanMeiTicket(appId: String): Result<String> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(FutureWanMeiAuthApi::class.java).getWanMeiTicket(appId)
        }
    }
}
