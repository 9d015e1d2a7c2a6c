/*
 * Wraps the relations endpoint. getRelations packs its paging and filter arguments into a map
 * under fixed keys and posts it as the body through the FutureIMService obtained from
 * RepositoryManager; apiRequest turns the response into a Result.
 */
package com.gartanex.easeim.session.friend

import com.gartanex.easeim.session.friend.child.bean.GroupUserList
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.model.BaseModel

class FriendModel : BaseModel() {

    suspend fun getRelations(
        attentionType: Int,
        desc: Boolean?,
        followType: Int,
        module: String?,
        page: Int,
        size: Int,
        userId: Long?
    ): Result<PageObject<GroupUserList>> {
        // Nullable arguments stay in the map as null values, and whether they appear in the body
        // depends on the serializer.
        val map = mapOf<String,Any?>(
            "attentionType" to attentionType,
            "desc" to desc,
            "followType" to followType,
            "module" to module,
            "page" to page,
            "size" to size,
            "userId" to userId
        )
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(FutureIMService::class.java)
                .getRelations(
                    map
                )
        }

    }


}
