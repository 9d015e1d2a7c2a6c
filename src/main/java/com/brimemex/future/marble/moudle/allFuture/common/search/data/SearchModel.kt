/*
 * Runs a paged search for a query within one tag and returns the SearchResult wrapped in a Result.
 * The arguments pass unchanged, in order, to AllFutureSearchApi.search.
 */
package com.brimemex.future.marble.moudle.allFuture.common.search.data

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.common.search.data.network.AllFutureSearchApi
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SearchResult

class SearchModel : SafeApiRequest() {

    suspend fun search(query: String,tagId:Long, page: Int, size: Int): Result<SearchResult>{
        return apiRequest {
            // The Retrofit service is fetched on every call, so nothing is cached between
            // searches.
            val api = RepositoryManager.getInstance().obtainRetrofitService(AllFutureSearchApi::class.java)
            api.search(query,tagId, page, size)
        }
    }

}
