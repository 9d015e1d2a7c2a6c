/*
 * Fetches tag details for a merchant or a site by numeric id from the activity feed service. Each
 * method runs one suspending request inside the inherited apiRequest, which yields a
 * Result<TagInfo>.
 */
package com.brimemex.future.activity.common.model

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.activity.common.api.ActivityFeedApi
import com.brimemex.future.activity.common.bean.TagInfo

class EventTagInfoModel : SafeApiRequest() {
    /**
     * The Retrofit service is looked up from RepositoryManager inside the block on every call.
     * Both methods return the same TagInfo type, so the result alone does not show whether it came
     * from a merchant or a site.
     */
    suspend fun getMerchantInfo(id: Long): Result<TagInfo> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(ActivityFeedApi::class.java).getMerchantDetailInfo(id)
        }
    }
    suspend fun getSiteInfo(id: Long): Result<TagInfo> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(ActivityFeedApi::class.java).getSiteDetailInfo(id)
        }
    }
}
