/*
 * Runs a signed-in user through the Mine tab: first the notice page, then the follow list, where
 * the one followed user is unfollowed. Two users, a circle post by the followed user and the
 * follow itself are seeded into the backend store before the host activity is built. Fragments are
 * looked up again inside lambdas each time they are needed, because they are created or replaced
 * after clicks. The unfollow goes through a real touch, a confirmation dialog and a poll of the
 * store.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.other

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import butterknife.internal.DebounceReset
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.mine.MineFragment
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Follow
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.allFuture.mine.notice.NotificationFragment
import com.brimemex.future.marble.moudle.allFuture.mine.notice.TidingListFragment
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * From the Mine tab, with no notices but news, the notice page opens on the dynamics
 * of the users one follows; the follow list holds the followed user, who is unfollowed from it after
 * the confirmation, so the server no longer has the follow.
 */
@RunWith(RobolectricTestRunner::class)
class FollowListTest {

    /**
     * Set as soon as the host is built, so close() can end it even when an assertion fails.
     */
    private var opened: ActivityController<*>? = null

    /** Its page goes: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened?.close()
    }

    /** A finger's tap on the middle of a view, sent through its window as the screen would. */
    private fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        // Aims at the centre of the view in screen coordinates: a view at (100, 200) that is 80 by
        // 40 is tapped at (140, 220).
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event uses the same point, 50 ms after the down event, so it counts as a tap
        // rather than a move.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun readsTheFollowedUsersDynamicsAndUnfollowsFromTheFollowList() {
        val backend = Backend.get()
        val store = backend.store
        store.put("users", JSON.parseObject("{\"id\":84,\"name\":\"阿远\"}"))
        store.put("users", JSON.parseObject("{\"id\":85,\"name\":\"小溪\"}"))
        store.put("circles", JSON.parseObject("{\"id\":9851,\"socialType\":\"circle\",\"userId\":85,\"title\":\"山里看星星\"," +
                "\"createTime\":\"2026-06-03 21:00:00\",\"content\":[{\"type\":\"TEXT\",\"text\":\"银河很清楚\"}]}"))
        // User 84 already follows user 85, which gives the notice page a dynamic to show and the
        // follow list a row.
        store.put("follows", JSON.parseObject("{\"userId\":84,\"toId\":85,\"attentionType\":0,\"createTime\":\"2026-06-01 10:00:00\"}"))
        AHCookieManager.getInstance().saveCookie(backend.newSession(84))
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened = it }.get()
        val mine = MineFragment()
        host.loadRootFragment(android.R.id.content, mine)
        waitUntil { mine.view?.findViewById<TextView>(R.id.tv_username)?.text?.toString() == "阿远" }

        mine.requireView().findViewById<View>(R.id.layout_notice).performClick()
        // Looked up again on each call, because the notification fragment and its child list
        // appear only after the click and the load.
        val tidings = {
            host.findFragment(NotificationFragment::class.java)?.childFragmentManager?.fragments
                ?.filterIsInstance<TidingListFragment>()?.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_data)?.adapter as BaseQuickAdapter<*, *>?
        }
        waitUntil { (tidings()?.data?.size ?: 0) > 0 }
        assertEquals("小溪", (tidings()!!.getItem(0) as Tiding).userAvatarName.username)
        // Going back is needed so the follow list is opened from the Mine fragment, not stacked
        // over the notice page.
        host.onBackPressed()

        waitUntil { host.findFragment(NotificationFragment::class.java) == null }
        mine.requireView().findViewById<View>(R.id.ntv_attention).performClick()
        waitUntil { host.findFragment(FollowFragment::class.java)?.view != null }
        // Switches to the second page without animation, so no scroll is still running when the
        // list is read.
        host.findFragment(FollowFragment::class.java)!!.requireView().findViewById<ViewPager>(R.id.vp_category).setCurrentItem(1, false)
        val users = {
            host.findFragment(FollowFragment::class.java)?.childFragmentManager?.fragments?.filterIsInstance<FollowListFragment>()
                ?.firstOrNull { it.arguments?.getInt("intent_param_1") == 0 }?.view?.findViewById<RecyclerView>(R.id.rv_follow)
        }
        waitUntil { users()?.findViewHolderForAdapterPosition(0) != null }
        assertEquals("小溪", ((users()!!.adapter as BaseQuickAdapter<*, *>).getItem(0) as Follow).toUser.userName)
        val button = users()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<FollowButton>(R.id.fb_follow)
        // A button that is not laid out has zero width, and tap() would then aim at a point that
        // misses it.
        waitUntil { button.isShown && button.width > 0 }
        tap(button)
        val confirm = { host.supportFragmentManager.fragments.filterIsInstance<CommonDialogFragment>().firstOrNull()?.view }
        waitUntil { confirm() != null }
        DebounceReset.enableClicks()
        confirm()!!.findViewById<View>(R.id.btn_confirm).performClick()
        // getString gives the stored numbers as text, so the ids are compared with "84" and "85".
        // The wait ends only when the server no longer has the follow.
        waitUntil { store.first("follows") { it.getString("userId") == "84" && it.getString("toId") == "85" } == null }
        // The button state is read only after the server change, to show that the row followed the
        // server's reply.
        waitUntil { !button.isFollow }
        assertFalse(button.isFollow)
        // the row bound again, as after scrolling away and back, still shows the unfollow
        assertFalse(((users()!!.adapter as BaseQuickAdapter<*, *>).getItem(0) as Follow).isHasFollowed)
    }
}
