/*
 * Requests share data for an item id and an optional type string from the node service. It returns
 * the data as a Result<ShareData> through the inherited apiRequest.
 */
package com.brimemex.future.activity.common.model

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.activity.common.api.NodeApi
import com.brimemex.future.activity.common.bean.ShareData

class ShareModel : SafeApiRequest() {
    suspend fun getShareData(id: Long, type: String?): Result<ShareData> = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(NodeApi::class.java).getShareInfo(id, type)
    }

}
