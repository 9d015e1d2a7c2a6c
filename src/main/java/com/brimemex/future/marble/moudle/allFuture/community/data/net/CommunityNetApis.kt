/*
 * Retrofit interface for community endpoints: hot circle lists, expert categories, vote coin
 * options, voting, guessing, feed pages and social behavior reports. Each function is suspending
 * and returns the raw Response wrapping NetBaseBean, which leaves the status and body checks to
 * the caller. Fixed paths start with "/", so Retrofit resolves them from the host root of
 * whichever base URL is in use.
 */
package com.brimemex.future.marble.moudle.allFuture.community.data.net

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.common.bean.GuessRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteRequest
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedRequest
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.EntranceItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.GuessVoteResult
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Lists two base URLs, each tagged with a netType label, preview or release.
 */
@BaseUrls(
    BaseUrl(baseUrl = "https://preview.service.example", netType = "preview"),
    BaseUrl(baseUrl = "https://release.service.example", netType = "release")
)
interface CommunityNetApis {
    @GET("/api/m/future/social/circle/v1/n/hot/circle/list")
    suspend fun getGHotCircleList(): Response<NetBaseBean<List<EntranceItem>>>

    /**
     * The identity argument is added to the request as the "identity" query parameter.
     */
    @GET("/api/future/social/recommend/w1/n/hot/circle/list")
    suspend fun getHotCircleListByIdentity(@Query("identity")identity: String): Response<NetBaseBean<List<EntranceItem>>>

    @GET("/api/m/future/social/expert/v1/n/hot/expert/list")
    suspend fun getExpertCategory():Response<NetBaseBean<List<String>>>


    @GET("/api/m/future/social/guess/v1/n/gold/option/list")
    suspend fun getVoteCoinList():Response<NetBaseBean<List<Int>>>

    @POST("/api/m/future/social/vote/v1/y/vote/poll")
    suspend fun vote(@Body voteRequest:VoteRequest):Response<NetBaseBean<VoteInfo>>

    @POST("/api/m/future/social/guess/v1/n/bet")
    suspend fun guessVote(@Body request: GuessRequest):Response<NetBaseBean<GuessVoteResult>>

    @POST
    suspend fun getFeed( @Url url: String,@Body request:CommunityFeedRequest):Response<NetBaseBean<PageObject<CommunityFeedItem>>>


    @POST
    suspend fun pushSocialBehavior(@Url url: String,@Body request: SocialBehaviorRequest): Response<NetBaseBean<Int>>
}
