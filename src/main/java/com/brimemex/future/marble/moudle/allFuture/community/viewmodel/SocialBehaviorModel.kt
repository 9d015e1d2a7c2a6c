/*
 * Sends a social-behaviour request through the community Retrofit service, posting it to a URL the
 * caller chooses. The reply comes back wrapped in a Result through SafeApiRequest.apiRequest.
 */
package com.brimemex.future.marble.moudle.allFuture.community.viewmodel

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.community.data.net.CommunityNetApis

class SocialBehaviorModel : SafeApiRequest() {

    /**
     * The caller picks the endpoint through url. Callers read an Int out of Result.Success and
     * must handle Result.Error themselves.
     */
    suspend fun pushSocialBehavior(url: String, request: SocialBehaviorRequest): Result<Int> =
        apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(CommunityNetApis::class.java)
                .pushSocialBehavior(url, request)
        }
}
