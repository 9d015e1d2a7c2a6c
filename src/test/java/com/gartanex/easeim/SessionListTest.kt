package com.gartanex.easeim

import android.view.View
import android.widget.TextView
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the start, on the IM tab, the notices row and a message a friend sends while the list
 * is open shows unread; "mark all read" reads it, and the row's delete menu deletes the conversation.
 */
@RunWith(RobolectricTestRunner::class)
class SessionListTest {

    @After
    fun logOut() = ImSession.logOut()

    @Test
    fun showsAReceivedMessageUnreadMarksAllReadAndDeletes() {
        val session = ImSession.startOnImTab().second
        waitUntil { ImSession.viewWithText(session.requireView(), "周末城市骑行") != null }
        ImSession.send("202", EMMessage.createTxtSendMessage("周日去拍照吗", "5001"))
        waitUntil { ImSession.viewWithText(session.requireView(), "周日去拍照吗") != null }
        fun unread() = (ImSession.viewWithText(session.requireView(), "周日去拍照吗")!!.parent.parent as View)
            .findViewById<TextView>(R.id.tv_unread)
        assertEquals("1", unread().text.toString())
        val conversation = EMClient.getInstance().chatManager().getConversation("202")
        assertEquals(1, conversation.unreadMsgCount)

        session.requireView().findViewById<View>(R.id.iv_clear_dot).performClick()
        waitUntil { unread().visibility == View.GONE }
        assertEquals(0, conversation.unreadMsgCount)

        ImSession.tap(session.requireView(), "删除")
        waitUntil { ImSession.viewWithText(session.requireView(), "周日去拍照吗") == null }
        assertNull(EMClient.getInstance().chatManager().allConversations["202"])
    }
}
