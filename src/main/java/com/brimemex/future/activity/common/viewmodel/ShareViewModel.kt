/*
 * Fetches the share details for one item through ShareModel and exposes the result or the error
 * message as LiveData.
 */
package com.brimemex.future.activity.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.common.bean.ShareData
import com.brimemex.future.activity.common.model.ShareModel
import kotlinx.coroutines.launch

class ShareViewModel : ViewModel() {
    private val shareModel = ShareModel()
    val shareDataLiveData = MutableLiveData<ShareData>()
    val shareErrorLiveData = MutableLiveData<String>()

    /**
     * viewModelScope runs on the main thread, so value is set directly. A Success posts the
     * ShareData, while an Error posts only its response message and leaves any earlier ShareData
     * in place.
     */
    fun getShareData(id: Long, type: String) {
        viewModelScope.launch {
            when (val result = shareModel.getShareData(id, type)) {
                is Result.Success -> {
                    shareDataLiveData.value = result.data
                }

                is Result.Error -> {
                    shareErrorLiveData.value = result.exception.responseMessage
                }
            }
        }
    }
}
