/*
 * Sends a follow request to the node service. It passes the untyped request object straight
 * through and returns a Result<*> whose payload type callers cannot rely on.
 */
package com.brimemex.future.activity.common.model

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.activity.common.api.NodeApi

class UserModel : SafeApiRequest() {
    suspend fun followNode(request: Any?) : Result<*> = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(NodeApi::class.java).followNode(request)
    }
}
