/*
 * Loads pages of EventItem for three event lists through EventFeedModel and hands them to the UI
 * as LiveData. Each public method launches a coroutine in viewModelScope, which is cancelled when
 * the ViewModel is cleared. It waits for the model's Result, then writes a Success page to
 * eventLiveData or an Error message to eventErrorLiveData. All three methods share these two
 * fields, so observers see the response that completed last and cannot tell which list it came
 * from.
 */
package com.brimemex.future.activity.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.model.EventFeedModel
import com.brimemex.future.marble.common.bean.EventItem
import kotlinx.coroutines.launch

class MyEventViewModel : ViewModel() {
    private val eventModel = EventFeedModel()

    /**
     * An Error never clears this, so the last good page stays visible after a failed request.
     */
    val eventLiveData = MutableLiveData<PageObject<EventItem>>()
    val eventErrorLiveData = MutableLiveData<String>()

    fun getWannaGo(queryType: String, page: Int, size: Int) {
        viewModelScope.launch {
            when (val result = eventModel.getMyInterested(queryType, page, size)) {
                is Result.Success -> {
                    eventLiveData.value = result.data
                }

                is Result.Error -> {
                    eventErrorLiveData.value = result.exception.responseMessage
                }
            }
        }
    }

    fun getPublished(queryType: String, page: Int, size: Int) {
        viewModelScope.launch {
            when (val result = eventModel.getMyPublished(queryType, page, size)) {
                is Result.Success -> {
                    eventLiveData.value = result.data
                }

                is Result.Error -> {
                    eventErrorLiveData.value = result.exception.responseMessage
                }
            }
        }
    }

    fun getRegistered(queryType: String, page: Int, size: Int) {
        viewModelScope.launch {
            // Unlike the other two lists, this query goes out as a JSON body. For example,
            // getRegistered("a", 2, 20) sends page 2, size 20 and registerStatus "a".
            val body = JSONObject().apply {
                put("page", page)
                put("size", size)
                put("registerStatus", queryType)
            }
            when (val result = eventModel.getMyRegistered(body)) {
                is Result.Success -> {
                    eventLiveData.value = result.data
                }

                is Result.Error -> {
                    eventErrorLiveData.value = result.exception.responseMessage
                }
            }
        }
    }
}
