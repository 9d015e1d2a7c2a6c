/*
 * Opens the community tab's recommend feed on a HostActivity against the in-process Backend. One
 * test votes on post 7003 as user 83; the other taps like and a vote option while logged out.
 * openAt builds the host, loads CommunityFragment and stores the feed lookup, so item may be
 * called only after openAt. item reads the post from the adapter afresh each time, so every wait
 * sees its current state. Counts of votes and likes are read from the store before acting, so the
 * checks are relative rather than fixed numbers.
 */
package com.brimemex.future.marble.moudle.allFuture.community

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.RecyclerTap
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.recommend.RecommendFragment
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * On the community tab's recommend feed, a logged-in user picks an option of a vote and votes,
 * which the server counts and the card then shows as voted; a logged-out user's like and pick are
 * ignored, as the code has it.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityVoteTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    /**
     * Set by openAt. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var feed: () -> CommunityFeedFragment?

    /** The community tab opened on a host, and the row of the recommend feed holding the post. */
    private fun openAt(id: Long): View {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened.add(it) }.get()
        val community = CommunityFragment()
        host.loadRootFragment(android.R.id.content, community)
        feed = {
            community.takeIf { it.isAdded }?.childFragmentManager?.fragments?.filterIsInstance<RecommendFragment>()?.firstOrNull()
                ?.takeIf { it.isAdded }?.childFragmentManager?.fragments?.filterIsInstance<CommunityFeedFragment>()?.firstOrNull()
        }
        // Waits until the post is among the adapter's items, which load only after the fragments
        // attach.
        waitUntil { feed()?.adapter?.items.orEmpty().any { it is CommunityFeedItem && it.id == id } }
        val position = feed()!!.adapter.items.indexOfFirst { it is CommunityFeedItem && it.id == id }
        val list = feed()!!.requireView().findViewById<RecyclerView>(R.id.rv_feed)
        // Scrolling binds the row; findViewHolderForAdapterPosition gives null for a row without a
        // view holder.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * first throws NoSuchElementException if the post is not in the adapter.
     */
    private fun item(id: Long) = feed()!!.adapter.items.first { it is CommunityFeedItem && it.id == id } as CommunityFeedItem

    @Test
    fun votesOnAPostOfTheRecommendFeed() {
        val backend = Backend.get()
        backend.store.put("users", JSON.parseObject("{\"id\":83,\"name\":\"小满\",\"phone\":\"13800000083\"}"))
        AHCookieManager.getInstance().saveCookie(backend.newSession(83))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 83 })
        com.brimemex.future.marble.manager.UserManager.getInstance().saveUserInfoNative(
            com.brimemex.future.marble.moudle.user.model.bean.UserInfo().apply { userId = "83"; phone = "13800000083" })
        // Counts the existing votes on 7003 before the test, so the headcount check is relative:
        // if 2 were stored, the card must show 3.
        val votes = backend.store.find("votes") { it.getLongValue("socialId") == 7003L }.size
        val row = openAt(7003)
        val options = row.findViewById<RecyclerView>(R.id.rv_vote_list)
        waitUntil { options.findViewHolderForAdapterPosition(0) != null }
        // An option must be picked before the vote button is pressed. The wait below holds until
        // the item marks option 0 as selected.
        RecyclerTap.tap(options, 0)
        waitUntil { item(7003).voteInfo.options[0].isSelectOption }
        row.findViewById<View>(R.id.tv_voteButton).performClick()
        // The vote is stored under the post's socialId, with the user id as a string.
        waitUntil { backend.store.first("votes") { it.getLongValue("socialId") == 7003L && it.getString("userId") == "83" } != null }
        waitUntil { item(7003).voteInfo.isHasParticipated }
        assertEquals(votes + 1, item(7003).voteInfo.headcount)
        // The row is found again from the item's current index, and the wait ends when its button
        // reads 已投票.
        waitUntil { feed()!!.requireView().findViewById<RecyclerView>(R.id.rv_feed).findViewHolderForAdapterPosition(
            feed()!!.adapter.items.indexOf(item(7003)))?.itemView?.findViewById<TextView>(R.id.tv_voteButton)?.text == "已投票" }
        // Logs out so the next test does not start with user 83 logged in.
        UserManager.getInstance().logout()
    }

    @Test
    fun aLoggedOutUsersLikeAndPickAreIgnored() {
        val backend = Backend.get()
        // Logs out before opening, so the feed loads for a logged-out user.
        UserManager.getInstance().logout()
        val likes = backend.store.find("likes") { it.getString("userMsgId") == "7001" }.size
        val row = openAt(7001)
        // Records the like state before the tap; the tap must leave it unchanged, whatever it was.
        val liked = item(7001).isLike
        row.findViewById<View>(R.id.bt_like).performClick()
        // Checked at once, with no wait, so this only shows the click made no immediate change to
        // the item.
        assertEquals(liked, item(7001).isLike)

        // A second host is opened and feed is reassigned to its fragment, so item now reads from
        // the new page.
        val vote = openAt(7003).findViewById<RecyclerView>(R.id.rv_vote_list)
        waitUntil { vote.findViewHolderForAdapterPosition(0) != null }
        RecyclerTap.tap(vote, 0)
        // No option of the vote may be selected after the logged-out tap.
        assertFalse(item(7003).voteInfo.options.any { it.isSelectOption })
        // The post's like count in the store must be the same as before the tap.
        assertEquals(likes, backend.store.find("likes") { it.getString("userMsgId") == "7001" }.size)
    }
}
