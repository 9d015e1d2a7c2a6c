package com.gartanex.easeim

import android.widget.EditText
import android.view.View
import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.google.gson.Gson
import com.gartanex.easeim.session.chat.activity.ChatActivity
import com.gartanex.easeim.session.chat.bean.CustomData
import com.gartanex.easeim.session.chat.fragment.ChatFragment
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 69: a one-to-one chat shows what the peer sent (a group card) and sends typed text, which the
 * peer gets unread; an empty text is not sent; the group card joins its group and opens its chat.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    @After
    fun logOut() = ImSession.logOut()

    @Test
    fun sendsTextKeepsEmptyTextAndJoinsAGroupFromItsCard() {
        Backend.start()
        ImSession.logIn(1)
        val card = EMMessage.createSendMessage(EMMessage.Type.CUSTOM).apply {
            body = EMCustomMessageBody("groupCard").apply {
                params = mapOf("messageKey" to Gson().toJson(CustomData().apply {
                    customType = CustomData.GROUPCARD
                    groupcard = CustomData.Groupcard().apply { gid = "3003"; groupName = "草莓节群" }
                }))
            }
            to = "1"
        }
        ImSession.send("203", card)

        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().get()
        EaseImHelper.chatWithSingle(host, "203")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val fragment = chat.supportFragmentManager.findFragmentByTag(ChatFragment::class.java.name) as ChatFragment
        val list = fragment.chatLayout.chatMessageListLayout
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("203").unreadMsgCount)

        val input = fragment.requireView().findViewById<EditText>(R.id.et_content)
        input.setText("好呀，一起去")
        fragment.requireView().findViewById<View>(R.id.tv_send).performClick()
        fragment.requireView().findViewById<View>(R.id.tv_send).performClick()
        waitUntil { list.adapter!!.itemCount == 2 }
        val sent = EMClient.getInstance().chatManager().getConversation("203").lastMessage
        assertEquals("好呀，一起去", (sent.body as EMTextMessageBody).message)
        assertEquals(1, ImSession.asUser("203") { it.chatManager().getConversation("1").unreadMsgCount })

        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { shadowOf(chat).peekNextStartedActivity() != null }
        val next = shadowOf(chat).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, next.component!!.className)
        assertEquals("3003", next.getStringExtra("conversationId"))
        assertTrue(EMClient.getInstance().groupManager().getGroup("3003").members.contains("1"))
    }
}
