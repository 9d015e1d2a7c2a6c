/*
 * Marks or clears a user's interest in an event and pages through the users interested in it, both
 * via ActivityFeedApi inside SafeApiRequest's apiRequest.
 */
package com.brimemex.future.activity.common.model

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.activity.common.api.ActivityFeedApi
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo

class EventModel : SafeApiRequest() {
    public suspend fun interestedIn(id: Long, haveInterest: Boolean = true): Result<Boolean> {
        return apiRequest {
            val apiService = RepositoryManager.getInstance()
                .obtainRetrofitService(ActivityFeedApi::class.java)
            // The flag selects the endpoint: true, the default, sends interest and false cancels
            // it, so a call with only an id always marks interest.
            if (haveInterest) apiService.sendEventInterestIn(id) else apiService.cancelEventInterestIn(id)
        }
    }
    public suspend fun getInterestUserList(id: Long, page : Int,size:Int): Result<PageObject<UserInfo>> {
        return apiRequest {
            // For id 42, page 1 and size 20, the body sent is mapId=42, page=1, size=20 and
            // type=EVENT.
            val param = JSONObject()
            param["mapId"]=id
            param["page"]=page
            param["size"] = size
            param["type"]="EVENT"
            RepositoryManager.getInstance()
                .obtainRetrofitService(ActivityFeedApi::class.java)
                .getInterestedUserList(param)
        }
    }
}
