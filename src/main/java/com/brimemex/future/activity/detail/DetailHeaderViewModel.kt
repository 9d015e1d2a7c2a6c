/*
 * Gives the UI a way to ask for a detail header by id. getHeaderInfo starts the model request in
 * viewModelScope, so the request is cancelled when the ViewModel is cleared.
 */
package com.brimemex.future.activity.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brimemex.future.marble.common.bean.EventItem
import kotlinx.coroutines.launch

class DetailHeaderViewModel : ViewModel() {

    /**
     * Each ViewModel creates and owns its own model instance.
     */
    private val detailHeaderModel = DetailHeaderModel()

    val headerInfoLiveData = MutableLiveData<EventItem?>()
    val headerInfoErrorLiveData = MutableLiveData<String>()

    fun getHeaderInfo(id:Long) {
        viewModelScope.launch {
            detailHeaderModel.getHeaderInfo(id)
        }
    }
}
