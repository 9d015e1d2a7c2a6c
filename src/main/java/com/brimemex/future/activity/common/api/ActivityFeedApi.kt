/*
 * Declares the Retrofit endpoints for the activity feed: the hot board, event feeds, interest
 * toggling, site, theme and script lookups, the user's own event lists, and search. Every method
 * is a suspend call that returns Response wrapping NetBaseBean. HTTP error statuses therefore come
 * back as unsuccessful responses rather than exceptions, and the caller checks the status and
 * unwraps the payload. Paged results come back as PageObject, with page and size sent either as
 * query parameters or inside a request body.
 */
package com.brimemex.future.activity.common.api

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.activity.common.bean.FeedRequest
import com.brimemex.future.activity.common.bean.FictionInfo
import com.brimemex.future.activity.common.bean.HotBoard
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.bean.SearchEventItem
import com.brimemex.future.activity.common.bean.TagInfo
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 活动流相关接口
 */
@BaseUrls(
    BaseUrl(baseUrl = "https://preview.api.example", netType = "preview"),
    BaseUrl(baseUrl = "https://api.example", netType = "release"),
)
interface ActivityFeedApi {

    /**
     * Both ids go out as query parameters, and a single HotBoard comes back, not a page.
     */
    @GET("/api/m/future/v2/n/board/main")
    suspend fun getHotBoard(
        @Query("categoryId") categoryId: Long,
        @Query("regionId") regionId: Int,
    ): Response<NetBaseBean<HotBoard>>

    /**
     * Takes the same FeedRequest body and returns the same page shape as getPromotionEventFeed;
     * the two differ only by path (feed versus chosen).
     */
    @POST("/api/m/future/event/v1/n/feed")
    suspend fun getEventFeed(
        @Body feedParam:FeedRequest
    ): Response<NetBaseBean<PageObject<EventItem>>>

    /**
     * The body is typed Any, so whatever object the caller passes is serialized as the JSON body
     * with no compile-time shape check.
     */
    @POST("/api/m/future/interested/v1/n/userList")
    suspend fun getInterestedUserList(
        @Body interestedId: Any
    ): Response<NetBaseBean<PageObject<UserInfo>>>

    @POST("/api/m/future/event/v1/n/chosen")
    suspend fun getPromotionEventFeed(
        @Body feedParam:FeedRequest
    ): Response<NetBaseBean<PageObject<EventItem>>>

    /**
     * Sent as form fields. type defaults to "EVENT", so callers who mark an event as interesting
     * pass only its id.
     */
    @FormUrlEncoded
    @POST("/api/m/future/interested/v1/y/interestedIn")
    suspend fun sendEventInterestIn(
        @Field("interestedId") interestedId:Long,
        @Field("type") type:String = "EVENT"
    ): Response<NetBaseBean<Boolean>>


    /**
     * Mirrors sendEventInterestIn, with the same fields and defaults, and undoes that marking.
     */
    @FormUrlEncoded
    @POST("/api/m/future/interested/v1/y/interested/cancel")
    suspend fun cancelEventInterestIn(
        @Field("interestedId") interestedId:Long,
        @Field("type") type:String = "EVENT"
    ): Response<NetBaseBean<Boolean>>

    @GET("/api/m/future/event/v1/info")
    suspend fun getSingleEvent(@Query("id") id:Long): Response<NetBaseBean<EventItem>>


    /**
     * Retrofit drops a null businessType from the query. lat and lon are always sent, as 0.0 when
     * the caller has no location.
     */
    @GET("/api/wxsp/future/site/v1/n/listByMapId")
    suspend fun getSitesByMapId(@Query("mapId")mapId:Long,
                                @Query("businessType") businessType:String?,
                                @Query("page")page:Int,
                                @Query("size") size:Int,
                                @Query("lat")lat:Double = 0.0,
                                @Query("lon") lon:Double = 0.0): Response<NetBaseBean<PageObject<TagInfo>>>


    /**
     * A null title is left out of the query, so the list is not filtered by title.
     */
    @GET("/api/m/future/theme/site/list")
    suspend fun getThemeListOfSite(
        @Query("siteId")siteId:Long,
        @Query("title")title: String? = null,
        @Query("page")page:Int,
        @Query("size") size:Int): Response<NetBaseBean<PageObject<FictionInfo>>>

    /**
     * queryType is passed through unchanged; myPublish takes the same three parameters.
     */
    @GET("/api/future/myEvent/w1/myInterested")
    suspend fun myInterested(@Query("queryType") queryType: String,
                     @Query("page") page: Int,
                     @Query("size") size: Int): Response<NetBaseBean<PageObject<EventItem>>>

    @GET("/api/future/myEvent/w1/myPublish")
    suspend fun myPublish(@Query("queryType") queryType: String,
                          @Query("page") page: Int,
                          @Query("size") size: Int): Response<NetBaseBean<PageObject<EventItem>>>


    /**
     * The body is untyped, and paging for this list travels inside it rather than in the query.
     */
    @POST("/api/future/myEvent/w1/mySignUp")
    suspend fun mySignUp(@Body mySignUpParam:Any): Response<NetBaseBean<PageObject<EventItem>>>


    @GET("/api/wxsp/future/larp/script/v1/n/info")
    suspend fun getFictionDetail(@Query("scriptId") scriptId: Long): Response<NetBaseBean<FictionInfo>>


    /**
     * Returns the same TagInfo shape as getSiteDetailInfo, but it is looked up by merchant id
     * instead of site id.
     */
    @GET("/api/wxsp/future/site/v1/n/infoByMerchantId")
    suspend fun getMerchantDetailInfo(@Query("merchantId") merchantId: Long): Response<NetBaseBean<TagInfo>>


    @GET("/api/wxsp/future/site/v1/n/infoBySiteId")
    suspend fun getSiteDetailInfo(@Query("siteId") siteId: Long): Response<NetBaseBean<TagInfo>>

    /**
     * Items here are SearchEventItem, not the EventItem returned by the feed endpoints.
     */
    @POST("/api/m/future/event/v1/n/search")
    suspend fun searchEvents(@Body requestParams: Any): Response<NetBaseBean<PageObject<SearchEventItem>>>


}
