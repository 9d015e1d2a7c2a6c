/*
 * Requests the list of expert category names from CommunityNetApis and returns the outcome as a
 * Result, using the apiRequest wrapper inherited from SafeApiRequest.
 */
package com.brimemex.future.marble.moudle.allFuture.community.viewmodel

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.community.data.net.CommunityNetApis

class ExpertModel : SafeApiRequest() {
    suspend fun getExpertCategory(): Result<List<String>> {
        return apiRequest {
            // The Retrofit service comes from the shared RepositoryManager on every call and is
            // not kept in a field.
            RepositoryManager.getInstance().obtainRetrofitService(
                CommunityNetApis::class.java
            ).getExpertCategory()
        }
    }
}
