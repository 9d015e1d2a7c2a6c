/*
 * Runs both dialog endpoints through SafeApiRequest.apiRequest, getting the DialogApi service from
 * the RepositoryManager singleton on each call. A read passes its channel code straight through. A
 * save first converts the SaveRequestBean into a fastjson JSON structure and sends that as the
 * untyped body, returning the chosen values in the coroutine Result type.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.SaveRequestBean

class DialogModel : SafeApiRequest() {
    suspend fun getDialogInfo(channelCode: String) = apiRequest {
        RepositoryManager.getInstance()
            .obtainRetrofitService(DialogApi::class.java)
            .getDialogInfo(channelCode)
    }


    suspend fun saveDialogInfo(saveRequestBean: SaveRequestBean): com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result<List<com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean.ChosenValueBean>> {
        // The conversion runs before apiRequest is entered, outside the lambda that apiRequest
        // runs.
        val request = JSONObject.toJSON(saveRequestBean)

        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(DialogApi::class.java)
                .saveDialogInfo(request)
        }
    }
}
