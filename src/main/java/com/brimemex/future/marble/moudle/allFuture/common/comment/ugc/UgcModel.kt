/*
 * Wraps two UGC network calls: one posts an ActivityBean and the other fetches cover groups. Each
 * call obtains UGCNetApis from the RepositoryManager singleton inside apiRequest, which comes from
 * SafeApiRequest.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.CoverGroup
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.ActivityBean
import com.brimemex.future.marble.moudle.allFuture.common.comment.net.UGCNetApis

class UgcModel: SafeApiRequest() {

    /**
     * This is a suspending call, so callers need a coroutine, and Result<Void> reports success or
     * failure with no payload.
     */
    suspend fun postActivity(bean: ActivityBean):Result<Void> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(UGCNetApis::class.java).postActivity(bean)
        }
    }

    suspend fun getCoverList():Result<out List<CoverGroup>>{
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(UGCNetApis::class.java).getCoverList()
        }
    }

}
