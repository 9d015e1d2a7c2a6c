/*
 * Sends interest changes for events and loads pages of the users interested in an event, both
 * through EventModel on viewModelScope. Each request publishes its outcome to a paired success
 * LiveData or error LiveData that the screen observes.
 */
package com.brimemex.future.activity.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.model.EventModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo

import kotlinx.coroutines.launch

class EventViewModel : ViewModel() {
    private val eventModel = EventModel()

    /**
     * The Triple holds the feedPos passed in, the Boolean returned by interestedIn, and the event
     * id; e.g. eventInterestedIn(7, true, 3) succeeding with true yields (3, true, 7).
     */
    var interestedInLiveData = MutableLiveData<Triple<Int, Boolean, Long>>()
    /**
     * Only the feedPos is published on failure, so the observer learns which position failed but
     * not why.
     */
    var interestedInErrorLiveData = MutableLiveData<Int>()

    var interestedUsersLiveData = MutableLiveData<PageObject<UserInfo>>()
    var interestedUsersErrorLiveData = MutableLiveData<String>()

    /**
     * feedPos defaults to -1 when the call is not tied to a list position, and it is passed back
     * unchanged in either LiveData.
     */
    fun eventInterestedIn(id: Long, haveInterest: Boolean = true, feedPos: Int = -1) {
        viewModelScope.launch {
            when (val result = eventModel.interestedIn(id, haveInterest)) {
                is Result.Success -> interestedInLiveData.value =
                    Triple(feedPos, result.data, id)
                is Result.Error -> interestedInErrorLiveData.value = feedPos
            }
        }
    }

    fun getEventInterestedUsers(id: Long, page: Int, size: Int) {
        viewModelScope.launch {
            when (val result = eventModel.getInterestUserList(id, page, size)) {
                is Result.Success -> interestedUsersLiveData.value = result.data
                is Result.Error -> interestedUsersErrorLiveData.value =
                    result.exception.responseMessage
            }
        }
    }
}
