/*
 * Requests category info from the Retrofit NetApis service and runs the call through the inherited
 * apiRequest, so the caller receives a Result<CategoryBean> rather than the bare response.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean

class TemplatePageModel : SafeApiRequest() {
    /**
     * These defaults match those of TemplateFeedViewModel.getCategoryInfo.
     */
    suspend fun requestCommonCategoryInfo(id: Long?, homeNode: Boolean = true, regionId: Int = 0):
            Result<CategoryBean> = apiRequest {
        RepositoryManager.getInstance()
            .obtainRetrofitService(NetApis::class.java)
            .getCategoryInfo(id, homeNode, regionId)
    }
}
