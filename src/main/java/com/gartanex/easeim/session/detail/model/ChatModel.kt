/*
 * Sends group exit, disband and join requests through the ChatApis Retrofit service obtained from
 * RepositoryManager. Each call is wrapped in the inherited apiRequest, so callers get a Result
 * rather than the raw response. All three methods are suspend functions and must run inside a
 * coroutine.
 */
package com.gartanex.easeim.session.detail.model

import com.gartanex.easeim.session.chat.bean.DeleteAndLeaveRequest
import com.gartanex.easeim.session.chat.bean.DisbandGroupRequest
import com.gartanex.easeim.session.chat.bean.GroupJoinRequest
import com.gartanex.easeim.session.detail.ChatApis
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest

class ChatModel : SafeApiRequest() {

    suspend fun exitGroup(
        request: DeleteAndLeaveRequest) : Result<Void> {
        return apiRequest {
            // The service is looked up from RepositoryManager on every call rather than held in a
            // field.
            RepositoryManager.getInstance().obtainRetrofitService(ChatApis::class.java).exitGroup(request)
        }
    }

    suspend fun destroyGroup(request: DisbandGroupRequest): Result<Void> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(ChatApis::class.java).destroyGroup(request)
        }
    }

    suspend fun joinGroup(request: GroupJoinRequest): Result<Void> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(ChatApis::class.java).joinGroup(request)
        }
    }
}
