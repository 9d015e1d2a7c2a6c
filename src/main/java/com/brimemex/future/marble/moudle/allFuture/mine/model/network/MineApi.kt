/*
 * Declares the Retrofit endpoints behind the user's own pages: profile, reward tasks and sign-in,
 * notices and red dots, gold change records, channel status, follows and news, published
 * activities, likers, child details and the red packet summary. Each method is a suspend call that
 * returns a Response wrapping NetBaseBean, so under Retrofit a non-2xx status reaches the caller
 * as a Response rather than as an exception. WeixinModel shows how such a service is used: it
 * obtains it from RepositoryManager and passes the call to apiRequest. Paging is sent in three
 * ways: page and size as query parameters, as path segments in getChangeRecord, or inside the body
 * for getFollowList and getFavorUsers.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.network

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfo
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfoV2
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ActivityInfo
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.FavorUser
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Follow
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.GoldChangeDetail
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.KidsInformation
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.MsgMineRedDot
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Notice
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.RedPacketInfo
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserSubmitAction
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserTask
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserTaskReward
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Pairs each netType label, preview and release, with a host root. WeixinApi carries the same two
 * entries, so both interfaces reach the same host for a given netType. Every path here that starts
 * with a slash replaces any path the base URL carries under Retrofit's URL resolution, keeping
 * only its scheme and host. Adding a path prefix to a baseUrl would therefore not change where
 * those calls go.
 */
@BaseUrls(
    BaseUrl(netType = "preview", baseUrl = "https://preview.backend.example"),
    BaseUrl(netType = "release", baseUrl = "https://release.backend.example")
)
/**
 * Request bodies are typed Any, so any object the configured converter can serialize is accepted,
 * with no compile-time check on field names; WeixinModel, for example, sends a JSONObject with
 * string keys. Inner data types differ in nullability: most are declared T?, while signIn,
 * getKidsInformation and saveKidsInformation declare non-null types. Paged results come wrapped in
 * PageObject. getChangeRecord and getPublishedActivity also allow null elements inside the page
 * (GoldChangeDetail?, ActivityInfo?), so code iterating those lists must handle null entries.
 */
interface MineApi {
    /**
     * 用户信息
     */
    @GET("/api/m/future/v1/y/user/info/query")
    suspend fun getUserInfo(@Query("userId") userId: Long?): Response<NetBaseBean<UserInfo?>>

    /**
     * 更新用户信息
     */
    @POST("/api/m/future/v1/y/user/info/update")
    suspend fun updateUserInfo(@Body param: Any): Response<NetBaseBean<Void?>>

    /**
     * 任务列表
     */
    @GET("/api/m/future/user/reward/v1/y/task")
    suspend fun getTaskList():Response<NetBaseBean<UserTask?>>

    /**
     * 签到
     */
    @POST("/api/m/future/user/reward/v1/y/action/submit/{type}")
    suspend fun signIn(@Path("type") type:Int, @Body request:Any): Response<NetBaseBean<UserSubmitAction>>

    /**
     * 用户通知
     */
    @GET("/api/m/future/user/v1/y/msg/notice/list")
    suspend fun getNoticeList(@Query("page")page:Int,@Query("size")size:Int): Response<NetBaseBean<PageObject<Notice>?>>

    /**
     * 用户未读通知数量
     */
    @GET("/api/m/future/user/v1/y/msg/notice/count")
    suspend fun getNoticeCount(): Response<NetBaseBean<Long?>>

    /**
     * 用户获取奖励列表
     */
    @GET("/api/m/future/user/reward/v1/y/change/record/{page}/{size}")
    suspend fun getChangeRecord(@Path("page")page:Int,@Path("size")size:Int):Response<NetBaseBean<PageObject<GoldChangeDetail?>?>>

    /**
     * 获取任务账户金币
     */
    @POST("/api/m/future/user/reward/v1/y/task/{id}")
    suspend fun takeReward(@Path("id") id:Int, @Body param:Any):Response<NetBaseBean<UserTaskReward?>>

    /**
     * 获取用户频道状态
     */
    @GET("/api/m/future/v1/n/user/channel/list")
    suspend fun getUserChannelInfo(@Query("userId")userId:Long?):Response<NetBaseBean<UserChannelInfo?>>

    /**
     * 获取用户频道状态
     */
    @GET("/api/m/future/v2/n/user/channel/list")
    suspend fun getUserChannelInfoV2(@Query("userId")userId:Long?):Response<NetBaseBean<UserChannelInfoV2?>>

    /**
     * 推荐关注
     */
    @GET("")
    suspend fun getRecommendFollow(): Response<NetBaseBean<Follow?>>

    /**
     * 保存用户关注
     */
    @POST("/api/m/future/v2/y/user/follow/save")
    suspend fun saveFollow(@Body param:Any): Response<NetBaseBean<Void?>>

    /**
     * 保存用户关注（与 saveFollow 同一接口）
     */
    @POST("/api/m/future/v2/y/user/follow/save")
    suspend fun saveUserFollow(@Body param:Any): Response<NetBaseBean<Void?>>

    /**
     * 获取关注列表
     */
    @POST("/api/m/future/v2/y/user/follow/list")
    suspend fun getFollowList(@Body param:Any): Response<NetBaseBean<PageObject<Follow>?>>

    /**
     * 根据userId获取发布的动态
     */
    @GET("/api/m/future/user/news/v1/y/list")
    suspend fun getTidings(@Query("page")page:Int,@Query("size")size:Int,@Query("userId")userId:Long?):Response<NetBaseBean<PageObject<Tiding>?>>

    /**
     * 获取已发布的活动
     */
    @GET("/api/m/future/user/activity/v1/n/list")
    suspend fun getPublishedActivity(@Query("page")page:Int,@Query("size")size:Int):Response<NetBaseBean<PageObject<ActivityInfo?>?>>

    /**
     * 删除已发布的活动
     */
    @POST("/api/m/future/user/activity/v1/n/delete")
    suspend fun deletePublishedActivity(@Body param:Any):Response<NetBaseBean<Void?>>

    /**
     * 已关注人的最新动态
     */
    @GET("/api/m/future/user/v1/y/news/list")
    suspend fun getFollowedTidings(@Query("page")page:Int,@Query("size")size:Int):Response<NetBaseBean<PageObject<Tiding>?>>

    /**
     * 红点
     */
    @GET("/api/m/future/user/v1/y/msg/red/dot")
    suspend fun getMineRedDot():Response<NetBaseBean<MsgMineRedDot?>>

    /**
     * 获取用户点赞列表
     */
    @POST("/api/m/future/user/v1/y/likeUsers/list")
    suspend fun getFavorUsers(@Body param:Any):Response<NetBaseBean<PageObject<FavorUser>?>>

    /*--------------------------------宝宝信息---------------------------------*/
    /**
     * 获取宝宝信息
     */
    @GET("/api/m/future/v1/child/info/get")
    suspend fun getKidsInformation():Response<NetBaseBean<KidsInformation>>

    /**
     * 保存宝宝信息
     */
    @POST("/api/m/future/v1/child/info/save")
    suspend fun saveKidsInformation(@Body param:Any):Response<NetBaseBean<Boolean>>

    /* ------------------------------------ 小红包 -------------------------------------------------*/
    //获取小红包信息
    @GET("/api/m/future/redPacket/n/masterInfo")
    suspend fun getRedPacketInfo(): Response<NetBaseBean<RedPacketInfo?>>
}
