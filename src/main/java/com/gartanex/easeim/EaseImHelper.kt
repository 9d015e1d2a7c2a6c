/*
 * A single instance, created on the first getInstance call, joins the app to the IM client.
 * Building it adds three custom chat-row delegates to the message list. It also adds two client
 * listeners that turn message and group events into posts on the LiveDataBus channels
 * "message_change" and "group_change". User profiles are cached in users, which store fills from
 * two paths: getUserInfo's background fetch and fetchUsers's blocking fetch. The fetching set
 * keeps getUserInfo to one request per unknown name. logout empties both, so the next account
 * starts with no profiles.
 */
package com.gartanex.easeim

import android.content.Context
import com.gartanex.easeim.common.livedatas.LiveDataBus
import com.gartanex.easeim.common.model.EaseImModel
import com.gartanex.easeim.session.chat.activity.ChatActivity
import com.gartanex.easeim.session.chat.hxdelegates.ChatActivityAdapterDelegate
import com.gartanex.easeim.session.chat.hxdelegates.ChatGroupCardAdapterDelegate
import com.gartanex.easeim.session.chat.hxdelegates.ChatLocationAdapterDelegate
import com.gartanex.easeim.session.friend.FutureIMService
import com.gartanex.easeim.session.friend.bean.UserInfo
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.hyphenate.EMGroupChangeListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroupManager
import com.hyphenate.chat.EMPushManager
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.model.EaseEvent
import com.hyphenate.easeui.modules.chat.EaseChatMessageListLayout
import com.hyphenate.easeui.utils.EaseCommonUtils
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's entry to IM: opens chats, knows the IM users' profiles (from the app's server) and the
 * IM client's managers, keeps drafts, logs out. Registers the rows of the app's custom messages, and
 * tells the screens of each message and group change the IM client hears.
 */
class EaseImHelper private constructor() {

    private val users = ConcurrentHashMap<String, EaseUser>()
    /**
     * Names whose background fetch has started. A name stays here after a successful answer, even
     * one with no profile for it, so it is not asked again; only a failed request removes it,
     * letting a later call retry.
     */
    private val fetching = ConcurrentHashMap.newKeySet<String>()
    private val model = EaseImModel()

    val groupManager: EMGroupManager get() = EMClient.getInstance().groupManager()

    val pushManager: EMPushManager get() = EMClient.getInstance().pushManager()

    init {
        EaseChatMessageListLayout.addDelegate(ChatActivityAdapterDelegate())
        EaseChatMessageListLayout.addDelegate(ChatGroupCardAdapterDelegate())
        EaseChatMessageListLayout.addDelegate(ChatLocationAdapterDelegate())
        // Every batch of received messages posts the same event, whatever the messages are.
        // postValue hands it to the main thread, so the client's thread may call it.
        EMClient.getInstance().chatManager().addMessageListener {
            LiveDataBus.get().with("message_change").postValue(EaseEvent("message_change", EaseEvent.TYPE.MESSAGE))
        }
        EMClient.getInstance().groupManager().addGroupChangeListener(object : EMGroupChangeListener {
            // Being removed from a group and the group being destroyed look the same to the
            // screens: both post GROUP_LEAVE.
            override fun onUserRemoved(groupId: String, groupName: String) = groupLeft()

            override fun onGroupDestroyed(groupId: String, groupName: String) = groupLeft()
        })
    }

    private fun groupLeft() = LiveDataBus.get().with("group_change").postValue(EaseEvent("group_change", EaseEvent.TYPE.GROUP_LEAVE))

    fun getModel() = model

    /**
     * The user's profile; an unknown user comes back with the user name only while the profile is
     * fetched, and "contact_update" tells when it has come.
     */
    fun getUserInfo(username: String): EaseUser {
        users[username]?.let { return it }
        // add is false when a fetch for this name has already started, so calling this for each
        // row of a list makes one request per name.
        if (fetching.add(username)) {
            service().getUserInfoObservable(listOf(username)).subscribeOn(Schedulers.io())
                .subscribe({ bean ->
                    bean.data?.let { store(it) }
                    // Posted even when data is null, so observers read again and then get the
                    // name-only user.
                    LiveDataBus.get().with("contact_update").postValue(EaseEvent("contact_update", EaseEvent.TYPE.CONTACT))
                }, { fetching.remove(username) })
        }
        return EaseUser(username)
    }

    /** Fetches the profiles of the users, waiting for the answer. */
    fun fetchUsers(usernames: List<String>) {
        // Only uncached names are requested. The call blocks the calling thread until the server's
        // first answer.
        val missing = usernames.filter { !users.containsKey(it) }
        if (missing.isEmpty()) return
        try {
            // A failure is printed and swallowed, and the users stay uncached. getUserInfo will
            // then fetch them one at a time.
            service().getUserInfoObservable(missing).blockingFirst().data?.let { store(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun store(infos: List<UserInfo>) {
        infos.forEach { info ->
            val name = info.imUid ?: return@forEach
            users[name] = EaseUser(name).apply {
                nickname = info.username
                avatar = info.avatar
            }
        }
    }

    private fun service() = RepositoryManager.getInstance().obtainRetrofitService(FutureIMService::class.java)

    fun logout(unbindDeviceToken: Boolean) {
        EMClient.getInstance().logout(unbindDeviceToken)
        // fetching is cleared too, so names fetched for the previous account are fetched again.
        users.clear()
        fetching.clear()
    }

    companion object {
        /**
         * Built once on first use; the default lazy mode lets only one thread create it.
         */
        private val helper by lazy { EaseImHelper() }

        @JvmStatic
        fun getInstance() = helper

        @JvmStatic
        fun chatWithSingle(context: Context, userId: String?) {
            ChatActivity.actionStart(context, userId, EaseCommonUtils.CHATTYPE_SINGLE)
        }

        @JvmStatic
        fun chatWithGroup(context: Context, groupId: String?) {
            ChatActivity.actionStart(context, groupId, EaseCommonUtils.CHATTYPE_GROUP)
        }
    }
}
