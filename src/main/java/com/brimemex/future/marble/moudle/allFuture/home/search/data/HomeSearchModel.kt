/*
 * Exposes the four home-search calls to coroutine code. Each suspend method turns its request bean
 * into a fastjson tree with JSONObject.toJSON, then hands apiRequest, inherited from
 * SafeApiRequest, a block that gets HomeSearchApi through the RepositoryManager singleton and
 * invokes the matching POST. The methods share no state and need no call order, and the service
 * lookup is repeated inside every block.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.DeleteRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.HistoryInfo
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.RecordRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SaveRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchInfo
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.Status
import com.brimemex.future.marble.moudle.allFuture.home.search.data.network.HomeSearchApi

class HomeSearchModel : SafeApiRequest() {
    suspend fun search(request: SearchRequest): Result<SearchInfo> {
        // Conversion runs before apiRequest, so an exception from toJSON is thrown here, outside
        // the block that apiRequest receives.
        val body = JSONObject.toJSON(request)
        // The block yields Response<NetBaseBean<SearchInfo>>, and apiRequest derives the returned
        // Result<SearchInfo> from it.
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(HomeSearchApi::class.java)
                .searchInfo(body)
        }
    }

    /**
     * Same flow as search, but the reply payload is a Status.
     */
    suspend fun deleteRecord(request: DeleteRequest): Result<Status> {
        val body = JSONObject.toJSON(request)
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(HomeSearchApi::class.java)
                .deleteRecord(body)
        }
    }

    suspend fun saveRecord(request: SaveRequest): Result<Status> {
        val body = JSONObject.toJSON(request)
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(HomeSearchApi::class.java)
                .saveRecord(body)
        }
    }

    /**
     * Same flow, with the search history coming back as HistoryInfo.
     */
    suspend fun getRecord(request: RecordRequest): Result<HistoryInfo> {
        val body = JSONObject.toJSON(request)
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(HomeSearchApi::class.java)
                .getRecord(body)
        }
    }
}
