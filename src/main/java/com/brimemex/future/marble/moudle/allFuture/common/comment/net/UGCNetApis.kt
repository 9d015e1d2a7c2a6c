/*
 * Retrofit endpoints for user activity posts: a GET that loads the grouped cover images shown in
 * the cover picker, and a POST that saves an ActivityBean and returns only the envelope.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.net

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.future.marble.moudle.allFuture.common.bean.CoverGroup
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.ActivityBean
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface UGCNetApis {

    @GET("/api/m/future/user/activity/v1/n/cover/list")
    suspend fun getCoverList(): Response<NetBaseBean<List<CoverGroup>>>

    @POST("/api/m/future/v1/y/activity/save")
    suspend fun postActivity(@Body activityBean: ActivityBean): Response<NetBaseBean<Void>>

}
