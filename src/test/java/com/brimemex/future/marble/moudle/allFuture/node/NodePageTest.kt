/*
 * Opens node pages as real activities through open(), which records their controllers for close(),
 * and reads their whole window with texts() until the server's data shows. The figure and venue
 * cases check header names and activity titles. The failing follow checks the button text. The
 * team player case taps a follow by a real touch and rebinds the row. The recreate case counts the
 * feed fragments after a rebuild.
 */
package com.brimemex.future.marble.moudle.allFuture.node

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.marble.R
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * A figure's page and a venue's page show the node's header and, below it, the
 * upcoming activities of that figure (its tag) or held at that venue, from the server; a team's
 * player list keeps a player's follow.
 */
@RunWith(RobolectricTestRunner::class)
class NodePageTest {

    /**
     * Collects the text of every TextView under the view, depth first in child order; other leaf
     * views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Holds the controllers of all activities a test opens, so close() can end each one.
     */
    private val pages = mutableListOf<ActivityController<*>>()

    /**
     * The node type goes in intent_param_1 and the id in intent_param_2. setup() brings the
     * activity to resumed, and the decor view is returned so texts() sees the whole window.
     */
    private fun open(type: Class<*>, nodeType: String, id: Long): View {
        Backend.get()
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
            .putExtra("intent_param_1", nodeType).putExtra("intent_param_2", id)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(type as Class<android.app.Activity>, intent).setup().also { pages.add(it) }.get()
        return activity.window.decorView
    }

    /** Its pages go: one left open still took its late feed replies and was laid out and drawn in the next case. */
    @After
    fun close() {
        // Each page is taken through pause, stop and destroy in lifecycle order.
        pages.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun aFigurePageListsTheFiguresActivities() {
        val page = open(AvatarSingleNodeActivity::class.java, "figure", 503)
        // Both the figure's name in the header and its activity's title must appear.
        waitUntil { texts(page).contains("艾米丽") && texts(page).contains("艾米丽 大提琴独奏会") }
    }

    @Test
    fun aVenuePageListsTheActivitiesHeldThere() {
        val page = open(NoAvatarSingleNodeActivity::class.java, "site", 601)
        waitUntil { texts(page).contains("城市草地剧场") && texts(page).contains("林未来 巡回演唱会") }
        // The figure's recital is held elsewhere, so it must not be listed for this venue.
        assert(!texts(page).contains("艾米丽 大提琴独奏会"))
    }

    @Test
    fun aFollowThatFailsLeavesTheVenueUnfollowed() {
        val page = open(NoAvatarSingleNodeActivity::class.java, "site", 601)
        waitUntil { texts(page).contains("城市草地剧场") }
        val follow = page.findViewById<TextView>(R.id.btn_follow)
        follow.performClick()
        // The button is disabled while the request runs; once it is enabled again its text must be
        // back to the follow string.
        waitUntil { follow.isEnabled }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.follow), follow.text.toString())
    }

    @Test
    fun aFollowedPlayerStaysFollowedWhenItsRowIsBoundAgain() {
        AHCookieManager.getInstance().saveCookie(Backend.get().newSession(9501))
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { pages.add(it) }.get()
        val players = TeamPlayerFragment.newInstance(510)
        host.loadRootFragment(android.R.id.content, players)
        // The first row's follow button is looked up anew on each call, because the row can be
        // rebound.
        val button = { players.view?.findViewById<RecyclerView>(R.id.rv_player)?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<FollowButton>(R.id.fb_follow) }
        // A width above zero means the button is laid out, so its screen position below can be
        // used.
        waitUntil { button()?.isShown == true && button()!!.width > 0 }
        // a finger's tap on the button, through the list's touch listener
        val at = IntArray(2).also { button()!!.getLocationOnScreen(it) }
        val now = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart, with the same down time, are sent to the decor view. This
        // makes them pass through the list's touch listener rather than a direct performClick.
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to now, MotionEvent.ACTION_UP to now + 50)) {
            host.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, time, action, at[0] + button()!!.width / 2f, at[1] + button()!!.height / 2f, 0))
        }
        waitUntil { button()!!.isFollow }
        // the row bound again, as after scrolling away and back, still shows the follow
        players.playerAdapter.notifyItemChanged(0)
        idle()
        // The wait ends when the list has no pending layout, so the rebind has been applied before
        // the check.
        waitUntil { !players.requireView().findViewById<RecyclerView>(R.id.rv_player).isLayoutRequested }
        assertTrue(button()!!.isFollow)
    }

    @Test
    fun aRecreatedVenuePageKeepsOneFeed() {
        open(NoAvatarSingleNodeActivity::class.java, "site", 601)
        // recreate() destroys and rebuilds the activity, and the fragment manager restores its
        // fragments; exactly one NodeFeedFragment must remain.
        val activity = pages.last().recreate().get() as NoAvatarSingleNodeActivity
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<NodeFeedFragment>().size)
    }
}
