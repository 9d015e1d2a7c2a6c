/*
 * Checks the user's own published events under Robolectric. An event published by user 1 is put
 * into the backend store, and MyActivityFragment is loaded with TYPE_I_POSTED. The test then
 * drives the feed's dispatchAction and the pager's third tab, polling the stored event and the
 * lists until each change shows. listed gathers ids across all feed fragments, so the first wait
 * does not depend on which tab is built first. Each action waits for the list's refresh to settle
 * before the next one runs.
 */
package com.brimemex.future.activity.profile

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FeedCardAdapter
import com.brimemex.future.activity.profile.adapter.MyActivityFragmentPagerAdapter
import com.brimemex.future.activity.publish.PublishFragment
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * The user's published events by state. An event of the user's own is listed; making its
 * group and hiding it are stored on the server; a hidden event is listed under 已下架 and republished from there.
 */
@RunWith(RobolectricTestRunner::class)
class MyActivityFragmentTest {

    /**
     * Controllers of this test's activities, shut by close after it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    @Test
    fun listsMakesTheGroupOfAndHidesAPublishedEvent() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 1 })
        // The event starts with groupStatus GROUP_ING and activeStatus NORMAL, the two fields the
        // actions below change. publishParam carries the title the publish page shows on
        // republish.
        val event = backend.store.put("activities", JSON.parseObject("""{"title":"夜跑打卡","publisherId":1,"commonTagIds":[],
            "activityTime":{"accuracy":"MINUTE","startTime":"2030-09-01 20:00:00","endTime":"2030-09-01 21:00:00"},
            "maxOfSecret":10,"groupStatus":"GROUP_ING","activeStatus":"NORMAL",
            "publishParam":{"title":"夜跑打卡","eventType":"SPORTS","onlineFlag":true,"maxOfSecret":10}}"""))
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val mine = MyActivityFragment.newInstance(MyActivityFragment.TYPE_I_POSTED)
        host.loadRootFragment(android.R.id.content, mine)
        // Empty until the fragment is attached; otherwise the ids from every feed fragment that
        // has a view with a FeedCardAdapter.
        fun listed(): List<Long> = if (!mine.isAdded) emptyList() else mine.childFragmentManager.fragments.filterIsInstance<MyActivityFeedFragment>()
            .mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rv_act)?.adapter as? FeedCardAdapter }
            .flatMap { adapter -> adapter.data.map { it.id } }
        waitUntil { event.getLongValue("id") in listed() }
        val feed = mine.childFragmentManager.fragments.filterIsInstance<MyActivityFeedFragment>().first { it.view != null }
        val item = (feed.requireView().findViewById<RecyclerView>(R.id.rv_act).adapter as FeedCardAdapter).data
            .first { it.id == event.getLongValue("id") }

        // Action 4 is followed by the wait for GROUP_SUCCESS on the stored event.
        feed.dispatchAction(4, item)
        waitUntil { event.getString("groupStatus") == "GROUP_SUCCESS" }
        // The list reloads after the change; the next action is taken once it has settled.
        val refresh = feed.requireView().findViewById<SmartRefreshLayout>(R.id.srl_act)
        // Both conditions are needed: the refresh must be idle and the reloaded item must already
        // show GROUP_SUCCESS, or action 2 would be dispatched while the list still reloads.
        waitUntil {
            refresh.state == RefreshState.None && (feed.requireView().findViewById<RecyclerView>(R.id.rv_act).adapter as FeedCardAdapter).data
                .any { it.id == item.id && it.groupStatus == "GROUP_SUCCESS" }
        }
        // Action 2 is followed by the wait for HIDDEN on the stored event.
        feed.dispatchAction(2, item)
        waitUntil { event.getString("activeStatus") == "HIDDEN" }
        // taken down, it is listed under 已下架, whose 一键重发 opens the publish page with the event's params
        val pager = mine.requireView().findViewById<ViewPager>(R.id.vp_activity)
        // Tab index 2 is the 已下架 list.
        pager.currentItem = 2
        // getFragment(2), its view and its adapter may not exist yet, so both lambdas allow null,
        // and at gives -1 until the event is listed.
        val offShelf = { (pager.adapter as MyActivityFragmentPagerAdapter).getFragment(2)?.view?.findViewById<RecyclerView>(R.id.rv_act) }
        val at = { (offShelf()?.adapter as? FeedCardAdapter)?.data?.indexOfFirst { it.id == item.id } ?: -1 }
        // The row's holder must be bound, not just its index found, before its button can be read.
        waitUntil { at() >= 0 && offShelf()!!.findViewHolderForAdapterPosition(at()) != null }
        val again = offShelf()!!.findViewHolderForAdapterPosition(at())!!.itemView.findViewById<TextView>(R.id.btn_action)
        assertEquals("一键重发", again.text.toString())
        again.performClick()
        // singleOrNull expects exactly one PublishFragment; its title field showing 夜跑打卡 proves
        // the event's params reached it.
        waitUntil { host.supportFragmentManager.fragments.filterIsInstance<PublishFragment>().singleOrNull()?.view
            ?.findViewById<EditText>(R.id.et_title_value)?.text.toString() == "夜跑打卡" }
    }
}
