/*
 * Sends like and transmit actions through a SocialBehaviorModel in viewModelScope and reports each
 * outcome through two LiveData fields. On success the caller's attach object is published paired
 * with the returned Int, so an observer can match the reply to the item that triggered it. On
 * error only the exception's response message is published.
 */
package com.brimemex.future.marble.moudle.allFuture.community.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.common.base.BaseViewModel
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest

import kotlinx.coroutines.launch

class SocialBehaviorViewModel : BaseViewModel() {

    private val model = SocialBehaviorModel()

    val error = MutableLiveData<String>()
    /**
     * First is the attach value exactly as passed in; second is the data of a Result.Success.
     */
    val result = MutableLiveData<Pair<Any?,Int>>()

    private fun pushSocialBehavior(
        url: String,
        attach: Any?,
        behaviorRequest: SocialBehaviorRequest
    ) {
        viewModelScope.launch {
            val response = model.pushSocialBehavior(url, behaviorRequest)
            // A response that is neither Success nor Error updates neither field.
            if (response is Result.Success) {
                result.value = Pair(attach, response.data)
            } else if (response is Result.Error) {
                error.value = response.exception.responseMessage
            }
        }
    }

    fun like(attach: Any, behaviorRequest: SocialBehaviorRequest) {
        pushSocialBehavior(URL_LIKE, attach, behaviorRequest)
    }

    fun transmit(attach: Any?, behaviorRequest: SocialBehaviorRequest) {
        pushSocialBehavior(URL_LIKE_TRANSMIT, attach, behaviorRequest)
    }

    companion object {

        private const val URL_LIKE = "/api/m/future/social/v1/y/like/send"
        private const val URL_LIKE_TRANSMIT = "/api/m/future/social/v1/y/transmit/send"

    }
}
