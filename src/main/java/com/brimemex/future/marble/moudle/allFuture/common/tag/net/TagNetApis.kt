/*
 * Declares the tag endpoints as Retrofit suspend calls. The @BaseUrls annotation pairs each
 * netType with a host. Each call returns a Retrofit Response whose body is a NetBaseBean wrapping
 * the payload.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag.net

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@BaseUrls(
        BaseUrl(netType = "preview", baseUrl = "https://preview.api.example"),
        BaseUrl(netType = "release", baseUrl = "https://release.api.example")
)
interface TagNetApis {
    /**
     * Paged suggestions matching the name text, returned as a PageObject of TagInfo.
     */
    @GET("/api/m/future/commonTag/v1/n/sug")
    suspend fun getTagSug(@Query("page") page: Int, @Query("size") size: Int, @Query("name") name: String): Response<NetBaseBean<PageObject<TagInfo>>>

    /**
     * The payload type is nullable, so callers must handle a missing TagInfo.
     */
    @GET("/api/m/future/commonTag/v1/n/detail")
    suspend fun getTagInfo(@Query("id") id: Long): Response<NetBaseBean<TagInfo?>>

    /**
     * A GET carrying the name as a query parameter and returning a Long.
     */
    @GET("/api/m/future/commonTag/v1/n/save")
    suspend fun saveTag(@Query("name") name:String): Response<NetBaseBean<Long>>

    @POST("/api/m/future/commonTag/v1/n/tag/feed")
    suspend fun getTagFeed(@Body request: FeedRequest): Response<NetBaseBean<PageObject<FeedItem>>>

    /**
     * Tags recommended for commonTagId; the list itself may be null.
     */
    @GET("/api/m/future/commonTag/v1/n/recommend")
    suspend fun getRecommendTagInfos(@Query("commonTagId") tagId: Long, @Query("more") more: Boolean): Response<NetBaseBean<List<TagInfo>?>>
}
