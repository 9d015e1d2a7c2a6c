/*
 * Loads hobby option groups for a gender and identity from the FuturePlanApi endpoint, which it
 * gets as a Retrofit service. The reply is returned wrapped by the inherited apiRequest.
 */
package com.brimemex.future.marble.moudle.allFuture.plan.model

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.model.BaseModel
import com.brimemex.future.marble.moudle.allFuture.plan.model.bean.OptionResult
import com.brimemex.future.marble.moudle.allFuture.plan.model.network.FuturePlanApi

class PlanModel : BaseModel() {

    /**
     * This is a suspending call, so callers need a coroutine.
     */
    suspend fun getHobbyOption(gender: String, identity: String): Result<OptionResult?> = apiRequest {
        RepositoryManager.getInstance()
            .obtainRetrofitService(FuturePlanApi::class.java)
            .getHobbyOption(gender, identity)
    }
}
