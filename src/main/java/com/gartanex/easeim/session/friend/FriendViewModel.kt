/*
 * Exposes conversation, group and relation data to the UI as LiveData. Conversations and groups
 * come from repositories whose LiveData is handed to SingleSourceLiveData fields. Relations are
 * fetched through FriendModel in a coroutine, and the result is split into a data field and an
 * error-message field.
 */
package com.gartanex.easeim.session.friend

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.gartanex.easeim.common.livedatas.SingleSourceLiveData
import com.gartanex.easeim.common.net.Resource
import com.gartanex.easeim.common.repositories.EMChatManagerRepository
import com.gartanex.easeim.common.repositories.EMGroupManagerRepository
import com.gartanex.easeim.session.friend.child.bean.GroupUserList
import com.hyphenate.chat.EMGroup
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject

import kotlinx.coroutines.launch

class FriendViewModel : ViewModel() {
    private val friendModel = FriendModel()

    private val mChatRepository: EMChatManagerRepository = EMChatManagerRepository()
    private val mGroupRepository: EMGroupManagerRepository = EMGroupManagerRepository()
    val loadErrorData = MutableLiveData<String>()
    val conversationObservable =
        SingleSourceLiveData<Resource<List<EaseConversationInfo>>>()
    val groupListLiveData =
        SingleSourceLiveData<Resource<List<EMGroup>>>()
    val friendListLiveData = MutableLiveData<PageObject<GroupUserList>>()

    fun getConversations() {
        // Each call passes loadConversationList's result to setSource on the same field, so
        // observers keep watching one LiveData.
        this.conversationObservable.setSource(mChatRepository.loadConversationList())
    }

    fun getGroups() {
        this.groupListLiveData.setSource(mGroupRepository.allGroups)
    }

    fun getRelations(
        attentionType: Int,
        desc: Boolean? = null,
        followType: Int,
        module: String? = null,
        page: Int,
        size: Int,
        userId: Long? = null
    ) {
        // viewModelScope cancels the request when the ViewModel is cleared, but a later call does
        // not cancel an earlier one; with two quick calls, the one that finishes last sets
        // friendListLiveData.
        viewModelScope.launch {
            val result = friendModel.getRelations(attentionType, desc, followType, module, page, size, userId)
            if (result is Result.Success) {
                friendListLiveData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }
}
