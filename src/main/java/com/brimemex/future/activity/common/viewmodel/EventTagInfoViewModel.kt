/*
 * Fetches tag info for an id through EventTagInfoModel and publishes the outcome to one of two
 * LiveData: the TagInfo on success, or the error's responseMessage on failure.
 */
package com.brimemex.future.activity.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.common.bean.TagInfo
import com.brimemex.future.activity.common.model.EventTagInfoModel

import kotlinx.coroutines.launch

class EventTagInfoViewModel : ViewModel() {
    val tagModel = EventTagInfoModel()

    val tagInfoLiveData = MutableLiveData<TagInfo>()
    val tagInfoErrorLiveData = MutableLiveData<String>()

    fun getMerchantInfo(id: Long) {
        viewModelScope.launch {
            // The result is assigned with value rather than postValue because viewModelScope
            // resumes on the main thread, and the request is cancelled when the ViewModel is
            // cleared.
            when (val result = tagModel.getMerchantInfo(id)) {
                is Result.Success -> tagInfoLiveData.value = result.data
                is Result.Error -> tagInfoErrorLiveData.value = result.exception.responseMessage
            }
        }
    }
}
