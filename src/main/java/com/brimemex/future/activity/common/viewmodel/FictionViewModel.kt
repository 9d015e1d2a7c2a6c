/*
 * Loads a site's fiction list page by page, optionally filtered by title, and loads a single
 * fiction's detail through FictionModel on viewModelScope. Successes go to separate LiveData for
 * the list and the detail, while both requests report failures through one shared error LiveData.
 */
package com.brimemex.future.activity.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.common.bean.FictionInfo
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.model.FictionModel

import kotlinx.coroutines.launch

class FictionViewModel : ViewModel() {
    private val fictionModel = FictionModel()

    val fictionListLiveData = MutableLiveData<PageObject<FictionInfo>>()
    val fictionListErrorLiveData = MutableLiveData<String>()

    val fictionDetailLiveData = MutableLiveData<FictionInfo>()

    /**
     * A null title is forwarded as is to the model; page and size are passed straight through for
     * paging.
     */
    fun getSiteFictionList(id: Long, title: String? = null, page: Int, size: Int) {
        viewModelScope.launch {
            when (val result = fictionModel.getSiteFictionList(id, title, page, size)) {
                is Result.Success -> fictionListLiveData.value = result.data
                is Result.Error -> fictionListErrorLiveData.value = result.exception.responseMessage
            }
        }
    }

    fun getFictionDetail(id: Long) {
        viewModelScope.launch {
            // Failures here go to fictionListErrorLiveData, so an observer of that LiveData
            // receives errors from both the list request and the detail request.
            when (val result = fictionModel.getFictionDetail(id)) {
                is Result.Success -> fictionDetailLiveData.value = result.data
                is Result.Error -> fictionListErrorLiveData.value = result.exception.responseMessage
            }
        }
    }
}
