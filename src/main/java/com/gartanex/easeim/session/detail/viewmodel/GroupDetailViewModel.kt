/*
 * Backs a group detail screen by loading the member list through the group repository and running
 * exit, disband and join calls through ChatModel in viewModelScope. Each outcome is signalled by
 * setting an empty string on one of four LiveData fields, so observers react to which field fires,
 * not to its value. The success and error fields are shared by exit, disband and join.
 */
package com.gartanex.easeim.session.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gartanex.easeim.common.livedatas.SingleSourceLiveData
import com.gartanex.easeim.common.net.Resource
import com.gartanex.easeim.common.repositories.EMGroupManagerRepository
import com.gartanex.easeim.session.chat.bean.DeleteAndLeaveRequest
import com.gartanex.easeim.session.chat.bean.DisbandGroupRequest
import com.gartanex.easeim.session.chat.bean.GroupJoinRequest
import com.gartanex.easeim.session.detail.model.ChatModel
import com.hyphenate.easeui.domain.EaseUser
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import kotlinx.coroutines.launch

class GroupDetailViewModel : ViewModel() {
    private val chatModel = ChatModel()
    private val mGroupRepository = EMGroupManagerRepository()
    val success = MutableLiveData<String>()
    val kickSuccess = MutableLiveData<String>()
    val error = MutableLiveData<String>()
    val kickError = MutableLiveData<String>()
    val groupListLiveData = SingleSourceLiveData<Resource<List<EaseUser>>>()
    fun getGroupUsers(groupId: String) {
        groupListLiveData.setSource(mGroupRepository.getGroupAllMembers(groupId))
    }

    fun exitGroup(request: DeleteAndLeaveRequest) {
        // The coroutine runs in viewModelScope, so it is cancelled when the ViewModel is cleared
        // and no LiveData is set after that.
        viewModelScope.launch {
            val result = chatModel.exitGroup(request)
            if (result is Result.Success) {
                // The kicked flag routes the outcome: with kicked true, a success sets kickSuccess
                // and a failure sets kickError, leaving success and error untouched.
                if (request.kicked) {
                    kickSuccess.value = ""
                } else {
                    success.value = ""
                }
            } else {
                if (request.kicked) {
                    kickError.value = ""
                } else {
                    error.value = ""
                }
            }
        }
    }

    fun destroyGroup(request: DisbandGroupRequest) {
        viewModelScope.launch {
            val result = chatModel.destroyGroup(request)
            if (result is Result.Success) {
                success.value = ""
            } else {
                error.value = ""
            }
        }
    }

    fun joinGroup(request: GroupJoinRequest) {
        viewModelScope.launch {
            val result = chatModel.joinGroup(request)
            if (result is Result.Success) {
                success.value = ""
            } else {
                // Only a failed join shows a toast here; the other failures leave user feedback to
                // observers of error.
                AHToastUtils.showToast("进群失败")
                error.value = ""
            }
        }
    }
}
