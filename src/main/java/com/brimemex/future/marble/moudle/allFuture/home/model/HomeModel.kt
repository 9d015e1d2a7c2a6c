/*
 * HomeModel fetches and saves home-screen data: channel layouts, weather, follows, daily activity
 * lists, channel groups, feeds, search and recommendation banners. Every method gets the
 * FutureHomeApi Retrofit service from RepositoryManager on each call and runs the call through
 * apiRequest, inherited from BaseModel, which wraps the outcome in a Result. Only
 * getUserChannelInfo holds extra logic. For a user who is not fully authenticated, it reads the
 * locally stored channel layout before the network call. When the call succeeds, that local layout
 * replaces the server's lists.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.manager.UserManager
import com.brimemex.future.marble.moudle.allFuture.common.db.AllFutureDatabase
import com.brimemex.future.marble.moudle.allFuture.common.model.BaseModel
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.DayActivityBean
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.SaveFollowRequest
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfo
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfoV2
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelRequest
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelRequestV2
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.WeatherInfo
import com.brimemex.future.marble.moudle.allFuture.home.model.network.FutureHomeApi
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean

class HomeModel : BaseModel() {
    /**
     * Local rows are read before the request, and the server result is patched afterwards. For
     * example, a guest with two "mine" rows and no other rows gets a successful result holding
     * those two channels, with empty cancel and other lists, whatever the server sent.
     */
    suspend fun getUserChannelInfo(): Result<UserChannelInfo> {
        val mineChannels = mutableListOf<Channel>()
        val cancelChannels = mutableListOf<Channel>()
        val otherChannels = mutableListOf<Channel>()
        val userManager = UserManager.getInstance()
        // Guests keep their channel layout in the local database
        if (!userManager.isAuthedFully) {
            // Each query takes one flag value, and its rows hold a Channel serialized as JSON in
            // channelContent. A null list is skipped by the safe-call forEach below and leaves its
            // channel list empty.
            val mineList = AllFutureDatabase
                .getInstance()
                .userChannelDao()
                .queryUserChannelInfoByFlag("mine")
            val cancelList = AllFutureDatabase
                .getInstance()
                .userChannelDao()
                .queryUserChannelInfoByFlag("cancel")
            val otherList = AllFutureDatabase
                .getInstance()
                .userChannelDao()
                .queryUserChannelInfoByFlag("other")
            // Rows are parsed in the order the DAO returns them, so the local ordering becomes the
            // displayed channel order.
            mineList?.forEach { userChannel ->
                mineChannels.add(
                    JSONObject.parseObject(
                        userChannel.channelContent,
                        Channel::class.java
                    )
                )
            }
            cancelList?.forEach { userChannel ->
                cancelChannels.add(
                    JSONObject.parseObject(
                        userChannel.channelContent,
                        Channel::class.java
                    )
                )
            }
            otherList?.forEach { userChannel ->
                otherChannels.add(
                    JSONObject.parseObject(
                        userChannel.channelContent,
                        Channel::class.java
                    )
                )
            }
        }
        // The request is sent for both guests and authenticated users, with a null argument, so
        // the server supplies the full result shape even when local data will overwrite its lists.
        val result = apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java).getUserChannelInfo(null)
        }
        // Authentication is read again here rather than reusing userManager.
        if (!UserManager.getInstance().isAuthedFully) {
            // A guest with no stored rows at all keeps the server's default layout unchanged.
            if (mineChannels.size != 0 || cancelChannels.size != 0 || otherChannels.size != 0) {
                // A failed or non-success result is returned as is, and the locally read channels
                // are discarded.
                if (result is Result.Success) {
                    // All three server lists are cleared, even when only one local list has
                    // entries, so the server and local layouts are never mixed.
                    result.data.myChannels.clear()
                    result.data.cancelChannels.clear()
                    result.data.otherChannels.clear()
                    result.data.myChannels.addAll(mineChannels)
                    result.data.cancelChannels.addAll(cancelChannels)
                    result.data.otherChannels.addAll(otherChannels)
                }
            }
        }
        return result
    }

    /**
     * Returns the V2 endpoint's result, fetched with a null argument, as GoldenPositionBean
     * channel lists.
     */
    suspend fun getUserChannelInfoV2(): Result<UserChannelInfoV2> {
        val mineChannels = mutableListOf<GoldenPositionBean>()
        val cancelChannels = mutableListOf<GoldenPositionBean>()
        val otherChannels = mutableListOf<GoldenPositionBean>()
        val result = apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java).getUserChannelInfoV2(null)
        }
        val userManager = UserManager.getInstance()
        if (!userManager.isAuthedFully) {
            if (mineChannels.size != 0 || cancelChannels.size != 0 || otherChannels.size != 0) {
                if (result is Result.Success) {
                    result.data.myChannels.clear()
                    result.data.cancelChannels.clear()
                    result.data.otherChannels.clear()
                    result.data.myChannels.addAll(mineChannels)
                    result.data.cancelChannels.addAll(cancelChannels)
                    result.data.otherChannels.addAll(otherChannels)
                }
            }
        }
        return result
    }

    /**
     * Same flow as getUserChannelInfoV2 but against the V3 endpoint, returning the same
     * UserChannelInfoV2 type.
     */
    suspend fun getUserChannelInfoV3(): Result<UserChannelInfoV2> {
        val mineChannels = mutableListOf<GoldenPositionBean>()
        val cancelChannels = mutableListOf<GoldenPositionBean>()
        val otherChannels = mutableListOf<GoldenPositionBean>()
        val result = apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java).getUserChannelInfoV3(null)
        }
        val userManager = UserManager.getInstance()
        if (!userManager.isAuthedFully) {
            if (mineChannels.size != 0 || cancelChannels.size != 0 || otherChannels.size != 0) {
                if (result is Result.Success) {
                    result.data.myChannels.clear()
                    result.data.cancelChannels.clear()
                    result.data.otherChannels.clear()
                    result.data.myChannels.addAll(mineChannels)
                    result.data.cancelChannels.addAll(cancelChannels)
                    result.data.otherChannels.addAll(otherChannels)
                }
            }
        }
        return result
    }

    /**
     * Sends the request object to the server as given. A success carries no payload beyond the
     * Result type.
     */
    suspend fun saveUserChannelInfo(request: UserChannelRequest): Result<Void?> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java)
                .saveUserChannelInfo(request)
        }
    }

    /**
     * V2 save. The success payload is a nullable Boolean taken straight from the service.
     */
    suspend fun saveUserChannelInfoV2(request: UserChannelRequestV2): Result<Boolean?> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java)
                .saveUserChannelInfoV2(request)
        }
    }

    /**
     * Passes cityId straight to the weather endpoint. A successful result may still hold a null
     * list.
     */
    suspend fun getWeatherInfo(cityId: Int): Result<List<WeatherInfo>?> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java).getWeatherInfo(cityId)
        }
    }

    suspend fun saveFollow(request: SaveFollowRequest) : Result<Void?> {
        // fastjson turns the request bean into a JSON structure before it is handed to the
        // service, rather than passing the bean itself.
        val param = JSONObject.toJSON(request)
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java).saveFollow(param)
        }
    }

    suspend fun getListByDay(
        date: Long,
        operateType: String,
        cityCode: Int,
        tagIds: String
    ): Result<DayActivityBean> {
        return apiRequest {
            // Page and size are fixed at 1 and 30, so callers cannot page through this list; the
            // other arguments are forwarded as given.
            RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java)
                .getListByDay(date, page = 1, size = 30, operateType, cityCode, tagIds)
        }
    }

    /**
     * The return type is inferred from the service method, wrapped by apiRequest.
     */
    suspend fun getChannelGroupList() = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java).getChannelGroupList()
    }
    /**
     * Paging arguments pass through unchanged, so the caller tracks the page number.
     */
    suspend fun getChannelFeedList(groupId: Long, page: Int, size: Int) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java).getChannelFeedList(groupId, page, size)
    }
    /**
     * A null name is forwarded as is to the search endpoint.
     */
    suspend fun searchChannel(name: String?, page: Int, size: Int) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java).searchChannel(name, page, size)
    }

    /**
     * Forwards regionId to the banner endpoint and returns the wrapped result.
     */
    suspend fun queryRecommendBanner(regionId: Int) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(FutureHomeApi::class.java).queryRecommendBanner(regionId)
    }

}
