/*
 * Declares the Retrofit endpoints for relation pages, user lookups by id and token requests. The
 * @BaseUrls annotation pairs each netType with a base URL.
 */
package com.gartanex.easeim.session.friend

import com.gartanex.easeim.session.friend.bean.IMTokenRequest
import com.gartanex.easeim.session.friend.bean.IMTokenResult
import com.gartanex.easeim.session.friend.bean.UserInfo
import com.gartanex.easeim.session.friend.child.bean.GroupUserList
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

@BaseUrls(
    BaseUrl(netType = "preview", baseUrl = "https://preview.service.example"),
    BaseUrl(netType = "release", baseUrl = "https://release.service.example")
)
interface FutureIMService {

    /**
     * The leading slash resolves the path from the host root of the base URL. The body is typed
     * Any so that FriendModel can pass a map.
     */
    @POST("/api/m/future/im/user/v1/y/relations")
    suspend fun getRelations(@Body params: Any): Response<NetBaseBean<PageObject<GroupUserList>>>

    @POST("/api/m/future/im/user/v1/y/listUsers")
    suspend fun getUserInfo(@Body ids: Any): Response<NetBaseBean<List<UserInfo>>>

    /**
     * This is the same path as getUserInfo, but it returns an RxJava Observable for callers
     * outside coroutines.
     */
    @POST("/api/m/future/im/user/v1/y/listUsers")
    fun getUserInfoObservable(@Body ids: Any): Observable<NetBaseBean<List<UserInfo>>>


    @POST("/api/m/future/im/v1/y/token")
    suspend fun requestToken(@Body request: IMTokenRequest): Response<NetBaseBean<IMTokenResult>>


}
