/*
 * Loads the header data for one feed entry by id. The Retrofit call from NetApis runs inside the
 * inherited apiRequest, and the caller gets back a Result<FeedItem?>.
 */
package com.brimemex.future.activity.detail

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.NetApis

class DetailHeaderModel : SafeApiRequest() {
    suspend fun getHeaderInfo(id: Long): Result<FeedItem?> {
        return apiRequest {
            // The service is fetched from the shared RepositoryManager on every call and is never
            // kept in a field.
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).getHeaderInfo(id)
        }
    }
}
