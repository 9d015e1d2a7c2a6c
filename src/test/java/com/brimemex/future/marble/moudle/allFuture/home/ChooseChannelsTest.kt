/*
 * Runs the home through AppRun against the in-process Backend. Logged in as user 71, the first
 * test adds two categories in ChooseFragment, waiting each time until both the userCategories
 * store and AllFutureManager's channels hold the new category. texts reads the visible labels of a
 * view tree, so each wait compares the channel row in screen order. The second test removes
 * channel group 2 from the store and restores it in finally, so later tests see an unchanged store
 * even if this one fails. logOut closes every page and logs out after each test.
 */
package com.brimemex.future.marble.moudle.allFuture.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.openHome
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.texts
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.festival.FestivalActivity
import com.brimemex.future.marble.moudle.allFuture.home.choose.ChooseFragment
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start, the home's channels end with "more", which opens the category choice; two
 * categories added there are saved for the user and the home's channels show them; a category tapped
 * in 我的分类 then opens its page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class ChooseChannelsTest {

    @After
    fun logOut() {
        AppRun.closeAll()
        HomeFeedTest.logOut()
    }

    @Test
    fun twoAddedCategoriesAreSavedAndShownOnTheHome() {
        val backend = Backend.get()
        HomeFeedTest.logIn(backend, 71)
        val run = AppRun()
        val home = openHome(run)
        val channels = home.requireView().findViewById<View>(R.id.channel_banner)
        // Before any change, the home shows two channels, with the more tile at index 2.
        waitUntil { texts(channels) == listOf("演出", "体育", "查看更多") }
        channels.findViewById<RecyclerView>(R.id.channel_rec).getChildAt(2).performClick()

        val tabs = home.parentFragment as AllFutureMainFragment
        val choose = { tabs.childFragmentManager.fragments.filterIsInstance<ChooseFragment>().firstOrNull() }
        waitUntil { choose()?.view != null }
        val others = choose()!!.requireView().findViewById<RecyclerView>(R.id.other_channel_rec)
        // Reads user 71's saved channel ids from the store as ints; gives null while the user has
        // no row.
        val saved = { backend.store.first("userCategories") { it.getString("userId") == "71" }?.getJSONArray("channels")?.map { (it as Number).toInt() } }
        for ((name, id) in listOf("展览" to 13, "节日" to 14)) {
            waitUntil { texts(others).contains(name) }
            // Finds the first laid-out row whose texts include the name; the wait above ensures
            // one exists.
            val row = (0 until others.childCount).map { others.getChildAt(it) }.first { texts(it).contains(name) }
            row.findViewById<View>(R.id.icon_add).performClick()
            // saved, and the answer taken (the page then asks the home to reload)
            waitUntil { saved()?.contains(id) == true && AllFutureManager.userChannelInfoV2!!.myChannels.any { it.name == name } }
        }
        // Leaves the choice page. The wait below expects the page removed and the home row to list
        // the two added channels before the more tile.
        choose()!!.requireView().findViewById<View>(R.id.iv_left).performClick()
        waitUntil { choose() == null && texts(channels) == listOf("演出", "体育", "展览", "节日", "查看更多") }
        // The added ids 13 and 14 follow the user's existing 11 and 12, in the order they were
        // added.
        assertEquals(listOf(11, 12, 13, 14), saved())

        // a category tapped in 我的分类 is entered, as its tile on the home is
        channels.findViewById<RecyclerView>(R.id.channel_rec).getChildAt(4).performClick()
        // The tap above hit index 4, which is the more tile now that four channels precede it, so
        // it reopens the choice page.
        waitUntil { choose()?.view != null }
        val mine = choose()!!.requireView().findViewById<RecyclerView>(R.id.mine_channel_rec)
        waitUntil { texts(mine).contains("节日") }
        (0 until mine.childCount).map { mine.getChildAt(it) }.first { texts(it).contains("节日") }.performClick()
        // follow lets AppRun take up the activity the tap started; the choice page must be gone by
        // then.
        run.follow()
        assertTrue(choose() == null && run.top is FestivalActivity)
    }

    @Test
    fun aSingleChannelGroupListsItsChannels() {
        val backend = Backend.get()
        // Kept so that finally can put group 2 back after it is removed.
        val second = backend.store.all("channelGroups").filter { it.getIntValue("id") == 2 }
        backend.store.remove("channelGroups") { it.getIntValue("id") == 2 }
        try {
            val home = openHome(AppRun())
            val channels = home.requireView().findViewById<RecyclerView>(R.id.channel_rec)
            waitUntil { texts(channels).lastOrNull() == "查看更多" }
            // The last child is the more tile.
            channels.getChildAt(channels.childCount - 1).performClick()
            val tabs = home.parentFragment as AllFutureMainFragment
            val choose = { tabs.childFragmentManager.fragments.filterIsInstance<ChooseFragment>().firstOrNull() }
            waitUntil { choose()?.view != null }
            val feed = choose()!!.requireView().findViewById<RecyclerView>(R.id.rv_right)
            waitUntil { texts(feed).containsAll(listOf("NBA", "英超", "马拉松")) }
        } finally {
            // Restores group 2 even when a wait above fails.
            second.forEach { backend.store.put("channelGroups", it) }
        }
    }
}
