package com.gartanex.easeim.common.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartanex.easeim.common.net.Resource
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.manager.EaseSystemMsgManager
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo

/**
 * The logged-in user's conversations on the IM client. Each result comes on the main thread after
 * the call returns, as the client's answers do.
 */
class EMChatManagerRepository {

    private fun <T> later(value: T): LiveData<T> = MutableLiveData<T>().apply { postValue(value) }

    /**
     * The conversations that hold messages, latest message first; the system conversation is left
     * out.
     */
    fun loadConversationList(): LiveData<Resource<List<EaseConversationInfo>>> =
        later(Resource.success(EMClient.getInstance().chatManager().allConversations.values
            .filter { it.lastMessage != null && !EaseSystemMsgManager.getInstance().isSystemConversation(it) }
            .map { EaseConversationInfo().apply { info = it; timestamp = it.lastMessage.msgTime } }
            .sortedByDescending { it.timestamp }))

    /** The IM server keeps the conversations the client shows, so this is the same list. */
    fun fetchConversationsFromServer() = loadConversationList()

    fun deleteConversationById(conversationId: String): LiveData<Resource<Boolean>> =
        later(if (EMClient.getInstance().chatManager().deleteConversation(conversationId, true)) {
            Resource.success(true)
        } else {
            Resource.error("删除失败")
        })

    fun makeConversationRead(conversationId: String): LiveData<Resource<Boolean>> {
        EMClient.getInstance().chatManager().getConversation(conversationId)?.markAllMessagesAsRead()
        return later(Resource.success(true))
    }
}
