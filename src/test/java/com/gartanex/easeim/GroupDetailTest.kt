package com.gartanex.easeim

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.detail.GroupDetailFragment
import com.hyphenate.chat.EMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 71: a group's details list its members, owner first; a member quits the group, and its owner
 * disbands another.
 */
@RunWith(RobolectricTestRunner::class)
class GroupDetailTest {

    @After
    fun logOut() = ImSession.logOut()

    private fun openDetail(groupId: String): GroupDetailFragment {
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().get()
        ContainerActivity.toGroupDetail(host, groupId)
        val container = Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val detail = container.supportFragmentManager.findFragmentByTag(GroupDetailFragment::class.java.name) as GroupDetailFragment
        waitUntil { detail.view != null && detail.requireView().findViewById<RecyclerView>(R.id.rec_member).adapter!!.itemCount > 0 }
        return detail
    }

    @Test
    fun listsMembersQuitsOneGroupAndDisbandsAnother() {
        Backend.start()
        ImSession.logIn(1)
        val joined = openDetail("3002")
        waitUntil { ImSession.viewWithText(joined.requireView(), "小周") != null }
        val members = joined.requireView().findViewById<RecyclerView>(R.id.rec_member)
        // owner, the two members and the add cell
        assertEquals(4, members.adapter!!.itemCount)
        assertEquals(View.GONE, joined.requireView().findViewById<View>(R.id.cl_disband).visibility)
        joined.requireView().findViewById<View>(R.id.cl_delete_quit).performClick()
        waitUntil { !EMClient.getInstance().groupManager().getGroup("3002").members.contains("1") }

        val owned = openDetail("3001")
        assertEquals(View.GONE, owned.requireView().findViewById<View>(R.id.cl_delete_quit).visibility)
        owned.requireView().findViewById<View>(R.id.cl_disband).performClick()
        waitUntil { EMClient.getInstance().groupManager().getGroup("3001") == null }
        assertFalse(EMClient.getInstance().groupManager().allGroups.any { it.groupId == "3001" })
        assertNull(EMClient.getInstance().chatManager().allConversations["3001"])
    }
}
