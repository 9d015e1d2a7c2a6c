/*
 * Fetches event feeds, single events, hot boards and the user's interested, published and
 * registered events through ActivityFeedApi. Each suspend method runs its Retrofit call inside the
 * apiRequest block inherited from SafeApiRequest, so callers get back the Result built by
 * apiRequest rather than the raw response. Every block gets the service from the RepositoryManager
 * singleton each time it runs. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.brimemex.future.activity.common.model

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.activity.common.api.ActivityFeedApi
import com.brimemex.future.activity.common.bean.FeedRequest
import com.brimemex.future.activity.common.bean.HotBoard
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.marble.common.bean.EventItem

class EventFeedModel : SafeApiRequest() {
    /** 活动主页面 */
    suspend fun getEventFeed(param: FeedRequest): Result<PageObject<EventItem>> {
        // The FeedRequest is forwarded unchanged, and the same request type also drives
        // getPromotionEventFeed below.
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(ActivityFeedApi::class.java)
                .getEventFeed(param)
        }
    }

    /** 获取单个活动 */
    suspend fun getSingleEvent(id:Long): Result<EventItem> {
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(ActivityFeedApi::class.java)
                .getSingleEvent(id)
        }
    }

    /** 活动 活动运营位 */
    suspend fun getPromotionEventFeed(param: FeedRequest): Result<PageObject<EventItem>> {
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(ActivityFeedApi::class.java)
                .getPromotionEventFeed(param)
        }
    }

    /** 活动 热门主题 */
    suspend fun getHotBoard(categoryId: Long,regionId : Int): Result<HotBoard> {
        // categoryId and regionId are forwarded in that order; because one is Long and the other
        // Int, swapping them fails to compile instead of silently querying the wrong ids.
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(ActivityFeedApi::class.java)
                .getHotBoard(categoryId,regionId)
        }
    }
    /** 获取我感兴趣的活动 */
    suspend fun getMyInterested(queryType:String,page : Int,size : Int) : Result<PageObject<EventItem>>{
        // queryType, page and size pass straight through to myInterested; getMyPublished below
        // mirrors this with myPublish.
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(ActivityFeedApi::class.java)
                .myInterested(queryType,page,size)
        }
    }
    /** 获取我发布的活动 */
    suspend fun getMyPublished(queryType:String,page : Int,size : Int) : Result<PageObject<EventItem>>{
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(ActivityFeedApi::class.java)
                .myPublish(queryType,page,size)
        }
    }
    /** 获取我报名的活动 */
    suspend fun getMyRegistered(params: Any):Result<PageObject<EventItem>>{
        // params is typed Any, so nothing checks its shape here; mySignUp receives whatever object
        // the caller supplies.
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(ActivityFeedApi::class.java)
                .mySignUp(params)
        }
    }

}
