/*
 * Opens a group's detail screen from its chat, signed in as user 5001. It checks the member list,
 * do not disturb, and both ways out of a group: disband for the owner and quit for a member. A
 * group gets a row on the IM tab when 201 sends a message to it. Both tests share openDetail,
 * which returns only after the member list has loaded.
 */
package com.gartanex.easeim

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.future.activity.ActivityMainActivity
import com.brimemex.future.activity.profile.UserHomePageActivity
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.gartanex.easeim.session.chat.activity.ChatActivity
import com.gartanex.easeim.session.detail.GroupDetailFragment
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the start, a group's chat opens its details over it, members owner first; a member
 * opens the member's home page; the owner disbands the group, which closes its chat and takes its
 * row off the IM tab. A member quits another group the same way, and its row leaves the IM tab too.
 */
@RunWith(RobolectricTestRunner::class)
class GroupDetailTest {

    @After
    fun logOut() = ImSession.logOut()

    /**
     * Opens the detail screen from the chat's more icon. It waits until the member list holds more
     * than one cell, so the fragment's view exists and members have loaded before any assertion.
     */
    private fun openDetail(chat: ChatActivity): GroupDetailFragment {
        chat.findViewById<View>(R.id.iv_more).performClick()
        waitUntil { (chat.supportFragmentManager.findFragmentByTag(GroupDetailFragment::class.java.name)?.view
            ?.findViewById<RecyclerView>(R.id.rec_member)?.adapter?.itemCount ?: 0) > 1 }
        return chat.supportFragmentManager.findFragmentByTag(GroupDetailFragment::class.java.name) as GroupDetailFragment
    }

    @Test
    fun listsMembersOpensOneAndDisbandsTheGroup() {
        val (run, session) = ImSession.startOnImTab()
        // 201 posts to group 3004, which gives the group a conversation row on 5001's IM tab.
        ImSession.send("201", EMMessage.createTxtSendMessage("周六一起看展", "3004"))
        waitUntil { ImSession.viewWithText(session.requireView(), "周六一起看展") != null }
        ImSession.tap(session.requireView(), "周六一起看展")
        val chat = run.follow() as ChatActivity
        val detail = openDetail(chat)
        val members = detail.requireView().findViewById<RecyclerView>(R.id.rec_member)
        // owner, the two members and the add cell
        assertEquals(4, members.adapter!!.itemCount)
        waitUntil { ImSession.viewWithText(detail.requireView(), "小周") != null }
        // Tapping a member's name opens that member's home page.
        ImSession.tap(detail.requireView(), "小周")
        val home = run.follow() as UserHomePageActivity
        // The home page receives the member's id as a Long extra; if the extra is absent the
        // default 0 fails the check.
        assertEquals(201L, home.intent.getLongExtra("intent_param_1", 0))
        home.onBackPressed()
        // Back on the chat, with the detail screen still shown.
        run.follow()
        // do not disturb turns the group's push off
        detail.requireView().findViewById<View>(R.id.cl_not_disturb).performClick()
        // The setting reaches the push manager asynchronously, so the test waits for the group to
        // be listed.
        waitUntil { EMClient.getInstance().pushManager().noPushGroups.contains("3004") }

        // 5001 owns this group, so quit is hidden and disband is offered.
        assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.cl_delete_quit).visibility)
        detail.requireView().findViewById<View>(R.id.cl_disband).performClick()
        // Disbanding returns to the main screen and finishes the group's chat.
        assertTrue(run.follow() is ActivityMainActivity)
        assertTrue(chat.isDestroyed)
        // The group is gone from the IM client's group manager.
        assertNull(EMClient.getInstance().groupManager().getGroup("3004"))
        waitUntil { ImSession.viewWithText(session.requireView(), "周六一起看展") == null }
    }

    @Test
    fun aMemberQuitsAndTheGroupLeavesTheImTab() {
        val (run, session) = ImSession.startOnImTab()
        // Makes 5001 a member of group 3002 on the IM server, as a member rather than the owner.
        EMServer.joinGroup("3002", "5001")
        ImSession.send("201", EMMessage.createTxtSendMessage("明早九点集合", "3002"))
        waitUntil { ImSession.viewWithText(session.requireView(), "明早九点集合") != null }
        ImSession.tap(session.requireView(), "明早九点集合")
        val chat = run.follow() as ChatActivity
        val detail = openDetail(chat)
        // As a member, 5001 is not offered disband.
        assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.cl_disband).visibility)
        detail.requireView().findViewById<View>(R.id.cl_delete_quit).performClick()
        // Quitting finishes the chat asynchronously.
        waitUntil { chat.isFinishing }
        assertTrue(run.follow() is ActivityMainActivity)
        // 5001 is no longer listed among 3002's members.
        assertFalse(EMClient.getInstance().groupManager().getGroup("3002").members.contains("5001"))
        waitUntil { ImSession.viewWithText(session.requireView(), "明早九点集合") == null }
    }
}
