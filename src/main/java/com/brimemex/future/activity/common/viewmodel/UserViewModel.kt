/*
 * Sends follow and unfollow requests for a user or a tag through UserModel.followNode and reports
 * the outcome through two LiveData fields. Each call launches a coroutine in viewModelScope and
 * builds a FollowRequest. On Result.Success it posts the requested state to followLiveData, and on
 * Result.Error it posts the opposite state to followErrorLiveData. Users and tags share this one
 * pair of fields, so observers cannot tell which kind of target a result belongs to.
 */
package com.brimemex.future.activity.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.common.bean.FollowRequest
import com.brimemex.future.activity.common.model.UserModel
import kotlinx.coroutines.launch

class UserViewModel : ViewModel() {
    private val userModel = UserModel()

    val followLiveData: MutableLiveData<Boolean> = MutableLiveData()

    val followErrorLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun followUser(id: Long, follow: Boolean) {
        viewModelScope.launch {
            val req = FollowRequest()
            req.attentionType = 0
            req.toId = id
            // relationType 1 asks to follow and 0 to unfollow.
            req.relationType = if (follow) 1 else 0
            val result = userModel.followNode(req)
            if (result is Result.Success) {
                followLiveData.value = follow
            } else if (result is Result.Error) {
                // Posts the state from before the request, so follow=true that fails yields false.
                // A result that is neither Success nor Error posts nothing.
                followErrorLiveData.value = !follow
            }
        }
    }

    fun followTag(id: Long, follow: Boolean) {
        viewModelScope.launch {
            val req = FollowRequest()
            // attentionType 1 marks a tag target, and the same id fills both toId and commonTagId.
            req.attentionType = 1
            req.toId = id
            req.commonTagId = id
            req.relationType = if (follow) 1 else 0
            val result = userModel.followNode(req)
            if (result is Result.Success) {
                followLiveData.value = follow
            } else if (result is Result.Error) {
                followErrorLiveData.value = !follow
            }
        }
    }


}
