/*
 * Posts a FutureUploadParam to the analysis-recording endpoint and returns the outcome as a Result
 * with no payload. The model keeps no state between calls.
 */
package com.brimemex.future.marble.moudle.allFuture.common.report.model

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.common.report.bean.FutureUploadParam
import com.brimemex.future.marble.moudle.allFuture.common.report.network.FutureAnalysisApi

class ReportModel : SafeApiRequest() {

    suspend fun report(param: FutureUploadParam): Result<Void>{
        return apiRequest {
            // The service is looked up inside the apiRequest block on every call rather than held
            // in a field.
            val api = RepositoryManager.getInstance().obtainRetrofitService(FutureAnalysisApi::class.java)
            api.saveAnalysis(param)
        }
    }

}
