/*
 * Forwards a complaint submission to ReportModel and publishes the outcome: success goes into
 * reportLiveData and failure puts the error message into reportErrorLiveData.
 */
package com.brimemex.future.marble.moudle.allFuture.report

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel

class ReportViewModel : ViewModel() {

    private val model = ReportModel()

    var reportLiveData: MutableLiveData<Void> = MutableLiveData()
    var reportErrorLiveData: MutableLiveData<String> = MutableLiveData<String>()


    fun saveComplaints(param: Any) {
        model.saveComplaints(param, object : MyBaseModel.NetResultDealer<Void?> {
            override fun onSuccess(result: Void?) {
                // Setting value must happen on the main thread, and because the result is Void,
                // observers only learn that the call succeeded.
                reportLiveData.value = result
            }

            override fun onError(err: String) {
                reportErrorLiveData.value = err
            }

        })
    }
}
