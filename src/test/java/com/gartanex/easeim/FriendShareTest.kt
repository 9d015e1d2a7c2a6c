package com.gartanex.easeim

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.google.gson.Gson
import com.gartanex.easeim.session.chat.bean.CustomData
import com.gartanex.easeim.session.chat.fragment.SendMessageFragment
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.adapter.SelectFriendAdapter
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 70: picking friends to share an event to lists the user's friends (users who follow each
 * other), and sending to the one picked puts the event card in their chat.
 */
@RunWith(RobolectricTestRunner::class)
class FriendShareTest {

    @After
    fun logOut() = ImSession.logOut()

    @Test
    fun listsFriendsAndSendsAnEventToThePickedOne() {
        Backend.start()
        ImSession.logIn(1)
        val event = EventItem().apply { id = 101; title = "夏日草莓节" }
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().get()
        ContainerActivity.toSelectFriend(host, SelectFriendFragment.TYPE_ALL, SelectFriendFragment.CHOOSE_TYPE_MULTIPLE,
            SelectFriendIntent(1, hashMapOf("EVENT_ITEM" to event)))
        val container = Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val select = container.supportFragmentManager.findFragmentByTag(SelectFriendFragment::class.java.name)!!
        waitUntil { select.view != null }
        val friends = select.requireView().findViewById<RecyclerView>(R.id.rv_friend)
        val adapter = friends.adapter as SelectFriendAdapter
        fun names() = adapter.data.map { it.showName }
        waitUntil { names().containsAll(listOf("小周", "阿杰")) }
        // followed by the user, but not following back
        assertFalse(names().contains("大雨"))

        val position = names().indexOf("小周")
        waitUntil { friends.findViewHolderForAdapterPosition(position) != null }
        friends.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        select.requireView().findViewById<View>(R.id.tv_finish).performClick()
        waitUntil { container.supportFragmentManager.findFragmentByTag(SendMessageFragment::class.java.name)?.view != null }
        val send = container.supportFragmentManager.findFragmentByTag(SendMessageFragment::class.java.name)!!
        send.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        val card = EMClient.getInstance().chatManager().getConversation("201").lastMessage.body as EMCustomMessageBody
        assertEquals("activity", card.event())
        assertEquals("夏日草莓节", Gson().fromJson(card.params["messageKey"], CustomData::class.java).activity.title)
        assertTrue(container.isFinishing)
    }
}
