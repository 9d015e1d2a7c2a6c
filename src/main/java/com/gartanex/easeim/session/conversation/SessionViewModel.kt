/*
 * Backs the session screen with LiveData for the conversation list, the newest notice and the
 * notice count, plus actions to fetch, delete and mark conversations read. Conversation work goes
 * to EMChatManagerRepository, whose LiveData results are attached to SingleSourceLiveData fields
 * through setSource. Notice data comes from MineModel through suspend calls, and their Result
 * values are written straight to plain MutableLiveData. getAllConversations chains the loads in
 * one coroutine, so the two notice requests run one after the other.
 */
package com.gartanex.easeim.session.conversation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gartanex.easeim.common.livedatas.SingleSourceLiveData
import com.gartanex.easeim.common.net.Resource
import com.gartanex.easeim.common.repositories.EMChatManagerRepository
import com.gartanex.easeim.session.conversation.bean.SessionWrapper
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.mine.model.MineModel
import kotlinx.coroutines.launch

class SessionViewModel : ViewModel() {

    private val mineModel = MineModel()
    private val mRepository = EMChatManagerRepository()

    /**
     * Carries only the message of a failed recent-notice request, because a failed count request
     * reports nothing.
     */
    val loadError = MutableLiveData<String>()
    val conversationObservable = SingleSourceLiveData<Resource<List<EaseConversationInfo>>>()
    val conversationInfoObservable = SingleSourceLiveData<Resource<List<EaseConversationInfo>>>()
    val deleteConversationObservable = SingleSourceLiveData<Resource<Boolean>>()
    val readConversationObservable = SingleSourceLiveData<Resource<Boolean>>()

    val noticeLiveData = MutableLiveData<SessionWrapper>()
    val noticeCountLiveData = MutableLiveData<Long>()

    fun getAllConversations() {
        // The conversations are taken first, so that no notice answer shows the rows of
        // conversations that are gone. viewModelScope runs on the main thread, which allows the
        // direct .value writes below.
        viewModelScope.launch {
            loadConversationList()
            // Page 1 with size 1 asks for just the newest notice.
            getRecentNotice(1, 1)
            getNoticeCount()
        }
    }

    private suspend fun getRecentNotice(page: Int, size: Int) {
        val result = mineModel.getNoticeList(page, size)
        when (result) {
            is Result.Success -> {
                // An empty list leaves noticeLiveData unchanged. A null list fails this check
                // (null == 0 is false) and goes on, so mNotice ends up null with mType still 1.
                if (result.data.list?.size == 0) return
                noticeLiveData.value = SessionWrapper().apply {
                    mNotice = result.data.list?.get(0)
                    mType = 1
                }
            }
            is Result.Error -> {
                loadError.value = result.exception.responseMessage
            }
        }
    }

    private suspend fun getNoticeCount() {
        val result = mineModel.getNoticeCount()
        when (result) {
            is Result.Success -> {
                // Only success updates the count, and an error keeps the last value.
                noticeCountLiveData.value = result.data
            }
            is Result.Error -> {

            }
        }

    }

    /**
     * Not a suspend function, so the coroutine in getAllConversations waits only for the setSource
     * call, not for the list itself.
     */
    fun loadConversationList() {
        conversationObservable.setSource(mRepository.loadConversationList())
    }

    fun fetchConversationsFromServer() {
        conversationInfoObservable.setSource(mRepository.fetchConversationsFromServer())
    }

    /**
     * delete conversation
     */
    fun deleteConversationById(conversationId: String) {
        // Each call hands the field a new repository LiveData, and the outcome arrives there as a
        // Resource<Boolean>.
        deleteConversationObservable.setSource(mRepository.deleteConversationById(conversationId))
    }

    /**
     * Make conversation read
     */
    fun makeConversationRead(conversationId: String) {
        readConversationObservable.setSource(mRepository.makeConversationRead(conversationId))
    }
}
