/*
 * Gives coroutine callers community data by running Retrofit calls from CommunityNetApis inside
 * the inherited apiRequest, which turns each raw response into a Result. Every method fetches the
 * service from RepositoryManager on each call and keeps no state of its own, so the methods can be
 * called in any order.
 */
package com.brimemex.future.marble.moudle.allFuture.community.data

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedRequest
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.EntranceItem
import com.brimemex.future.marble.moudle.allFuture.community.data.net.CommunityNetApis

class CommunityModel:SafeApiRequest() {


    suspend fun request(url:String,request: CommunityFeedRequest): Result<PageObject<CommunityFeedItem>>{
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(CommunityNetApis::class.java).getFeed(url,request)
        }
    }

    suspend fun getHotCircleList(): Result<List<EntranceItem>> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(CommunityNetApis::class.java).getGHotCircleList()
        }
    }
    suspend fun getHotCircleListByIdentity(identity:String): Result<List<EntranceItem>> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(CommunityNetApis::class.java).getHotCircleListByIdentity(identity)
        }
    }
}
