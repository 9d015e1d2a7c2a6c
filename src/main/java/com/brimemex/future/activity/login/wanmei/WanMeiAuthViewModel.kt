/*
 * Launches each request in viewModelScope, so work is cancelled when the ViewModel is cleared.
 * Outcomes go to LiveData pairs: one for the success payload and one for the error message. The
 * screen observes these fields and calls authWanMei or getWanMeiTicket.
 */
package com.brimemex.future.activity.login.wanmei

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.login.wanmei.bean.WanMeiTicketRequest
import com.brimemex.future.activity.login.wanmei.bean.WanMeiTokenResponse
import kotlinx.coroutines.launch

class WanMeiAuthViewModel : ViewModel() {

    val wanMeiAuthModel: WanMeiAuthModel = WanMeiAuthModel()

    /**
     * Set only when authWanMei gets Result.Success; on failure authErrorLiveData receives the
     * message instead.
     */
    val authLiveData: MutableLiveData<WanMeiTokenResponse> = MutableLiveData()

    val authErrorLiveData: MutableLiveData<String> = MutableLiveData()

    val wanMeiTicketLiveData: MutableLiveData<String> = MutableLiveData()

    val wanMeiTicketErrorLiveData: MutableLiveData<String> = MutableLiveData()


    fun authWanMei(param: WanMeiTicketRequest) {
        viewModelScope.launch {
            val result = wanMeiAuthModel.authWanMei(param)
            // If the result is neither Success nor Error, neither LiveData is set.
            if (result is Result.Success) {
                // Setting value directly works because viewModelScope resumes on the main thread,
                // so postValue is not needed.
                authLiveData.value = result.data
            } else if (result is Result.Error) {
                authErrorLiveData.value = result.exception.responseMessage
            }
        }
    }

    /**
     * 合并万魅账号
     */
    fun mergeWanMeiAccount(appId: String) {
        viewModelScope.launch {
            val result = wanMeiAuthModel.mergeWanMeiAccount(appId)
            if (result is Result.Success) {

            } else if (result is Result.Error) {

            }
        }
    }

    /**
     * 获取万魅ticket
     */
    fun getWanMeiTicket(appId: String) {
        viewModelScope.launch {
            val result = wanMeiAuthModel.getWanMeiTicket(appId)
            if (result is Result.Success) {
                // Observers are notified even if the same ticket string arrives again, because
                // setting value always dispatches.
                wanMeiTicketLiveData.value = result.data
            } else if (result is Result.Error) {
                wanMeiTicketErrorLiveData.value = result.exception.responseMessage
            }
        }
    }


}
