/*
 * Declares the home module's HTTP endpoints as Retrofit suspend functions: day timeline,
 * recommendation banner, user channel list and save, follow state, user info, weather, and channel
 * group, feed and search queries. Every call must run inside a coroutine and returns a Response
 * wrapping NetBaseBean, so callers check the response and then read the bean's payload. The
 * BaseUrls annotation supplies the hosts that the relative paths are resolved against.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.network

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.channelsearch.bean.ChannelSearchResult
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ChannelFeedBean
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ChannelGroupBean
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.DayActivityBean
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfo
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfoV2
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelRequest
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelRequestV2
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.WeatherInfo
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.RecommendBanner

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Two hosts, each tagged with a netType label, preview or release; every path below is relative to
 * whichever host is in use.
 */
@BaseUrls(value = [BaseUrl(
    baseUrl = "https://preview.app.example",
    netType = "preview"
), BaseUrl(baseUrl = "https://app.example", netType = "release")])
/**
 * Each method returns Response rather than the bare body, so an HTTP error status comes back as a
 * Response to inspect instead of an exception, while connection failures still throw. Nullable
 * Query arguments such as userId or groupId are left out of the URL when null. getWeatherInfo puts
 * cityId into the path, and saveFollow's Any body is serialized by whatever converter the Retrofit
 * instance uses.
 */
interface FutureHomeApi {

    /**
     * 按日查询时间轴
     */
    @GET("/api/m/future/overall/listByDay")
    suspend fun getListByDay(
        @Query("date") date: Long,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("operateType") operateType: String,
        @Query("cityCode") cityCode: Int,
        @Query("tagIds") tagIds: String
    ): Response<NetBaseBean<DayActivityBean>>

    /**
     * 获取推荐位信息
     */
    @GET("/api/m/future/recommend/v1/n/banner")
    suspend fun queryRecommendBanner(
        @Query("regionId") regionId: Int
    ): Response<NetBaseBean<RecommendBanner>>

    /**
     * 获取用户频道信息
     */
    @GET("/api/m/future/v1/n/user/channel/list")
    suspend fun getUserChannelInfo(
        @Query("userId") userId: Long?
    ): Response<NetBaseBean<UserChannelInfo>>

    /**
     * Takes the same userId query as the v1 channel list, but the payload is parsed as
     * UserChannelInfoV2.
     */
    @GET("/api/m/future/v2/n/user/channel/list")
    suspend fun getUserChannelInfoV2(@Query("userId") userId: Long?): Response<NetBaseBean<UserChannelInfoV2>>

    /**
     * The v3 path is parsed into the same UserChannelInfoV2 payload as v2.
     */
    @GET("/api/m/future/v3/n/user/channel/list")
    suspend fun getUserChannelInfoV3(@Query("userId") userId: Long?): Response<NetBaseBean<UserChannelInfoV2>>

    /**
     * 保存用户频道信息变动
     */
    @POST("/api/m/future/v1/y/user/channel/save")
    suspend fun saveUserChannelInfo(
        @Body request: UserChannelRequest
    ): Response<NetBaseBean<Void>>

    /**
     * Takes the V2 request body and returns a Boolean payload, unlike the v1 save, whose payload
     * is Void.
     */
    @POST("/api/m/future/v2/y/user/channel/save")
    suspend fun saveUserChannelInfoV2(@Body request: UserChannelRequestV2): Response<NetBaseBean<Boolean>>

    /**
     * 保存关注状态
     */
    @POST("/api/m/future/v2/y/user/follow/save")
    suspend fun saveFollow(
        @Body param: Any
    ): Response<NetBaseBean<Void>>

    /**
     * 查询用户信息
     */
    @GET("/api/m/future/v1/y/user/info/query")
    suspend fun getUserInfo(
        @Query("userId") userId: Long?
    ): Response<NetBaseBean<UserInfo>>

    /**
     * 获取天气信息
     */
    @GET("/api/m/future/v1/n/weather/query/{cityId}")
    suspend fun getWeatherInfo(@Path("cityId") cityId: Int): Response<NetBaseBean<List<WeatherInfo>>>

    // ============================= 频道选择相关接口 ===============================

    /**
     * 频道分组信息
     */
    @GET("/api/m/future/commonTag/v1/n/group/list")
    suspend fun getChannelGroupList(): Response<NetBaseBean<List<ChannelGroupBean>>>

    /**
     * 获取频道信息
     */
    @GET("/api/m/future/commonTag/v1/n/group/tag/list")
    suspend fun getChannelFeedList(
        @Query("groupId") groupId: Long?,
        @Query("page") page: Int?,
        @Query("size") size: Int?
    ): Response<NetBaseBean<PageObject<ChannelFeedBean?>>>

    /**
     * 搜索频道
     */
    @GET("/api/m/future/commonTag/v1/n/search")
    suspend fun searchChannel(
        @Query("name") name: String?,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Response<NetBaseBean<ChannelSearchResult>>


}
