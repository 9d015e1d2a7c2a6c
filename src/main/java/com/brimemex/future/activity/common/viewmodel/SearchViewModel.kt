/*
 * Runs a paged keyword search for events through SearchModel. searchEvents launches in
 * viewModelScope and sets either searchLiveData with the returned page or searchErrorLiveData with
 * the error's response message.
 */
package com.brimemex.future.activity.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.bean.SearchEventItem
import com.brimemex.future.activity.common.model.SearchModel
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {
    private val searchModel = SearchModel()
    val searchLiveData = MutableLiveData<PageObject<SearchEventItem>>()
    val searchErrorLiveData = MutableLiveData<String>()

    /**
     * Earlier calls are not cancelled, so overlapping searches leave searchLiveData holding
     * whichever page finished last, not the latest keyword's.
     */
    fun searchEvents(keyword: String, page: Int, size: Int) {
        viewModelScope.launch {
            when (val result = searchModel.searchEvents(keyword, page, size)) {
                is Result.Success -> {
                    searchLiveData.value = result.data
                }

                is Result.Error -> {
                    searchErrorLiveData.value = result.exception.responseMessage
                }
            }
        }
    }
}
