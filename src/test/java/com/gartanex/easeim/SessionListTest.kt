package com.gartanex.easeim

import android.view.View
import android.widget.TextView
import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.gartanex.easeim.session.conversation.SessionFragment
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job 68: the conversation list shows a received message unread, "mark all read" reads it, and the
 * row's delete menu deletes the conversation.
 */
@RunWith(RobolectricTestRunner::class)
class SessionListTest {

    @After
    fun logOut() = ImSession.logOut()

    @Test
    fun showsUnreadMarksAllReadAndDeletes() {
        Backend.start()
        ImSession.logIn(1)
        ImSession.send("202", EMMessage.createTxtSendMessage("周日去拍照吗", "1"))
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().get()
        val session = SessionFragment.newInstance()
        host.loadRootFragment(android.R.id.content, session)
        waitUntil { session.view != null && ImSession.viewWithText(session.requireView(), "周日去拍照吗") != null }
        fun unread() = (ImSession.viewWithText(session.requireView(), "周日去拍照吗")!!.parent.parent as View)
            .findViewById<TextView>(R.id.tv_unread)
        assertEquals("1", unread().text.toString())
        val conversation = EMClient.getInstance().chatManager().getConversation("202")
        assertEquals(1, conversation.unreadMsgCount)

        session.requireView().findViewById<View>(R.id.iv_clear_dot).performClick()
        waitUntil { unread().visibility == View.GONE }
        assertEquals(0, conversation.unreadMsgCount)

        var menu: View? = ImSession.viewWithText(session.requireView(), "删除")
        while (menu != null && !menu.hasOnClickListeners()) menu = menu.parent as? View
        menu!!.performClick()
        waitUntil { ImSession.viewWithText(session.requireView(), "周日去拍照吗") == null }
        assertNull(EMClient.getInstance().chatManager().allConversations["202"])
    }
}
