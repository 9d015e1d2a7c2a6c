/*
 * Retrofit service for publishing events, loading event types, themes and publish parameters, and
 * changing an event's group, join count and status. Every call is a suspend function that returns
 * the raw Retrofit Response, with a NetBaseBean wrapper as its body. Callers must check both the
 * HTTP result and the wrapper.
 */
package com.brimemex.future.activity.publish

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.publish.bean.EventSaveParam
import com.brimemex.future.activity.publish.bean.EventTypeItem
import com.brimemex.future.activity.publish.bean.ThemeSugItem

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Lists one base URL for each netType value, preview and release.
 */
@BaseUrls(value = [
        BaseUrl(netType = "preview", baseUrl = "https://preview.service.example")
        , BaseUrl(netType = "release", baseUrl = "https://release.service.example")
])
/**
 * Under Retrofit, paths with a leading slash resolve from the host root, while the others are
 * appended to any path in the base URL.
 */
interface NetApis {
    /**
     * 发布活动
     */
    @POST("api/m/future/event/v1/y/save")
    suspend fun publish(@Body eventSaveParam: EventSaveParam?): Response<NetBaseBean<Int>>

    /**
     * 获取活动类型列表
     */
    @POST("api/m/future/eventType/list")
    suspend fun getEventTypeList(@Body body: Any): Response<NetBaseBean<PageObject<EventTypeItem>>>

    /**
     * 获取主题列表
     */
    @GET("api/m/future/theme/listAll")
    suspend fun getThemeSugList(@Query("page") page: Int, @Query("size") size: Int, @Query("themeType") themeType: String?, @Query("title") title: String?): Response<NetBaseBean<PageObject<ThemeSugItem>>>

    /**手动成团接口活动*/
    @POST("/api/m/future/event/v1/n/manualGroupSuccess")
    suspend fun manualGroupSuccess(@Body param: Any): Response<NetBaseBean<Int>>

    /**修改报名人数接口*/
    @POST("/api/m/future/event/v1/n/modifyJoinNum")
    suspend fun modifyJoinNum(@Body param: Any): Response<NetBaseBean<Int>>

    /**更改活动状态接口*/
    @POST("/api/m/future/event/v1/n/changeStates")
    suspend fun changeStatus(@Body param: Any): Response<NetBaseBean<Int>>

    /**
     * 获取发布活动所需参数
     */
    @GET("api/m/future/event/getPublishParam")
    suspend fun getPublishParam(@Query("activityId") activityId: Long): Response<NetBaseBean<EventSaveParam>>

}
