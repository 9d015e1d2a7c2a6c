/*
 * Loads fiction entries from the activity feed service: a paged list for one site, which can be
 * filtered by title, and the detail of a single fiction. Each response is wrapped as a Result by
 * the inherited apiRequest.
 */
package com.brimemex.future.activity.common.model

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.activity.common.api.ActivityFeedApi
import com.brimemex.future.activity.common.bean.FictionInfo
import com.brimemex.future.activity.common.bean.PageObject

class FictionModel : SafeApiRequest() {
    /**
     * title comes before page and size and defaults to null. A caller that omits it must therefore
     * pass page and size as named arguments.
     */
    suspend fun getSiteFictionList(
        id: Long,
        title: String? = null,
        page: Int,
        size: Int
    ): Result<PageObject<FictionInfo>> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(ActivityFeedApi::class.java)
                .getThemeListOfSite(id, title, page, size)
        }
    }

    suspend fun getFictionDetail(fictionId: Long) : Result<FictionInfo> = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(ActivityFeedApi::class.java).getFictionDetail(fictionId)
    }
}
