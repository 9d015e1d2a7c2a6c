/*
 * Fetches one detail header by id. It passes the inherited apiRequest a block that obtains the
 * NetApis Retrofit service and calls its getHeaderInfo. Because it is a suspend function, it must
 * be called from a coroutine.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem

/**
 * template 模块 DetailHeaderModel.kt
 */
class DetailHeaderModel : SafeApiRequest() {
    suspend fun getHeaderInfo(id: Long): Result<FeedItem> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .getHeaderInfo(id)
        }
    }
}
