/*
 * Fetches sites by running the SiteApis call inside the inherited apiRequest wrapper, which turns
 * the raw Response into a Result.
 */
package com.gartanex.easeim.session.location.model

import com.gartanex.easeim.session.location.bean.SiteRequest
import com.gartanex.easeim.session.location.bean.SiteResult
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest

class SiteModel : SafeApiRequest() {
    suspend fun getSites(request: SiteRequest): Result<SiteResult> {
        return apiRequest {
            // The Retrofit service is obtained from the shared RepositoryManager on each call
            // rather than held in a field.
            RepositoryManager.getInstance().obtainRetrofitService(SiteApis::class.java).getSites(request)
        }
    }
}
