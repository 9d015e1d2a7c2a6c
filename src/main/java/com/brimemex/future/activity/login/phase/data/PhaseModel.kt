/*
 * Wraps each PhaseNetAPIs call in SafeApiRequest.apiRequest, so each suspend method returns a
 * Result rather than a raw Retrofit Response. Every call fetches the service from the
 * RepositoryManager singleton. Callers run these methods inside a coroutine and branch on
 * Result.Success or Result.Error.
 */
package com.brimemex.future.activity.login.phase.data

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.activity.login.phase.data.bean.SaveRequest
import com.brimemex.future.activity.login.phase.data.net.PhaseNetAPIs
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean

class PhaseModel : SafeApiRequest() {
    suspend fun getChannelList(gender: String, identity: String): Result<List<GoldenPositionBean>> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(PhaseNetAPIs::class.java)
                .getChannelList(gender, identity)
        }
    }

    /**
     * The payload type is Void, so a success result tells only that the save went through.
     */
    suspend fun saveUserPref(request: SaveRequest): Result<Void> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(PhaseNetAPIs::class.java)
                .saveUserPref(request)
        }
    }
}
