/*
 * Drives CommunityFragment and ExpertFragment on a HostActivity against the in-process Backend,
 * waiting on the main looper until data appears. Each test reaches its feed through a lambda that
 * walks the fragment tree afresh on each call, because child fragments attach asynchronously. The
 * like test logs user 66 in through the backend's users store, a session cookie and both
 * UserManager classes. It then checks that the tap lands as a row in the likes store and as isLike
 * on the item. Every activity built is recorded in opened, so close can shut it after the test.
 */
package com.brimemex.future.marble.moudle.allFuture.community

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.community.circle.CircleFragment
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.expert.ExpertFeedFragment
import com.brimemex.future.marble.moudle.allFuture.community.expert.ExpertFragment
import com.brimemex.future.marble.moudle.allFuture.community.recommend.RecommendFragment
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * The community tab opens on the recommend feed, where a logged-in user likes a post, and
 * holds the circle posts in its circle tab;
 * the expert posts, narrowed to one category by its tag.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    /**
     * Returns the ids of the feed's post items only, skipping other item types in the adapter. A
     * null feed or adapter gives an empty list, so waitUntil can poll before the fragment exists.
     */
    private fun ids(feed: CommunityFeedFragment?) = feed?.adapter?.items.orEmpty().filterIsInstance<CommunityFeedItem>().map { it.id }

    @Test
    fun likesAPostOfTheRecommendFeed() {
        val backend = Backend.get()
        backend.store.put("users", JSON.parseObject("{\"id\":66,\"name\":\"小北\",\"phone\":\"13800000066\"}"))
        AHCookieManager.getInstance().saveCookie(backend.newSession(66))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 66 })
        // UserManager classes from two packages each keep a user, so both are filled; this one
        // takes the id as a string.
        com.brimemex.future.marble.manager.UserManager.getInstance().saveUserInfoNative(
            com.brimemex.future.marble.moudle.user.model.bean.UserInfo().apply { userId = "66"; phone = "13800000066" })
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened.add(it) }.get()
        val community = CommunityFragment()
        host.loadRootFragment(android.R.id.content, community)
        // Walks from CommunityFragment to its RecommendFragment to that fragment's
        // CommunityFeedFragment, giving null while any of them is not yet added.
        val feed = {
            community.takeIf { it.isAdded }?.childFragmentManager?.fragments?.filterIsInstance<RecommendFragment>()?.firstOrNull()
                ?.takeIf { it.isAdded }?.childFragmentManager?.fragments?.filterIsInstance<CommunityFeedFragment>()?.firstOrNull()
        }
        waitUntil { 7001L in ids(feed()) }
        // A position in the adapter, which may also hold items other than posts.
        val position = feed()!!.adapter.items.indexOfFirst { it is CommunityFeedItem && it.id == 7001L }
        val list = feed()!!.requireView().findViewById<RecyclerView>(R.id.rv_feed)
        // Scrolling first lets the RecyclerView bind a view holder at the position; rows off
        // screen have none.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.bt_like).performClick()
        // The like is stored with both ids as strings.
        waitUntil { backend.store.first("likes") { it.getString("userMsgId") == "7001" && it.getString("userId") == "66" } != null }
        assertEquals(true, (feed()!!.adapter.items[position] as CommunityFeedItem).isLike)

        val circles = {
            community.childFragmentManager.fragments.filterIsInstance<CircleFragment>().firstOrNull()
                ?.takeIf { it.isAdded }?.childFragmentManager?.fragments?.filterIsInstance<CommunityFeedFragment>()?.firstOrNull()
        }
        // Circle posts load in the community tab's CircleFragment, and seeing post 7101 there ends
        // the check.
        waitUntil { 7101L in ids(circles()) }
        // Logs out so the next test does not start with user 66 logged in.
        UserManager.getInstance().logout()
    }

    @Test
    fun narrowsTheExpertPostsToACategory() {
        Backend.start()
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened.add(it) }.get()
        val expert = ExpertFragment()
        host.loadRootFragment(android.R.id.content, expert)
        val feed = { expert.takeIf { it.isAdded }?.childFragmentManager?.fragments?.filterIsInstance<ExpertFeedFragment>()?.firstOrNull() }
        // Two posts are shown before narrowing; selecting the tag must leave only 7002.
        waitUntil { ids(feed()).size == 2 }
        val tags = expert.requireView().findViewById<RecyclerView>(R.id.rv_tag)
        // Searches the tag list's laid-out children for the one whose name reads 展览, giving null
        // until it is laid out.
        val tag = { (0 until tags.childCount).map { tags.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.name).text == "展览" } }
        waitUntil { tag() != null }
        tag()!!.performClick()
        waitUntil { ids(feed()) == listOf(7002L) }
    }
}
