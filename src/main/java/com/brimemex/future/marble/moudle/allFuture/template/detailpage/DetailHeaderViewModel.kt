/*
 * Runs the header fetch in viewModelScope, so the fetch is cancelled when the ViewModel is
 * cleared. The outcome goes to one of two LiveData: the FeedItem on success, or the error's
 * responseMessage otherwise.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import kotlinx.coroutines.launch

/**
 * template 模块 DetailHeaderViewModel.kt
 */
class DetailHeaderViewModel : ViewModel() {

    private val detailHeaderModel = DetailHeaderModel()

    val headerInfoLiveData = MutableLiveData<FeedItem>()
    val headerInfoErrorLiveData = MutableLiveData<String>()

    fun getHeaderInfo(id: Long) {
        viewModelScope.launch {
            when (val result = detailHeaderModel.getHeaderInfo(id)) {
                is Result.Success -> headerInfoLiveData.value = result.data
                else -> {

                    // Any result that is not Success is cast to Result.Error. Setting value needs
                    // the main thread, which is where viewModelScope runs by default.
                    headerInfoErrorLiveData.value = (result as Result.Error).exception.responseMessage
                }
            }
        }
    }
}
