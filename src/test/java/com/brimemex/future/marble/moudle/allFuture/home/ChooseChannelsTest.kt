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
import com.brimemex.future.marble.moudle.allFuture.home.choose.ChooseFragment
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainFragment
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 16 from the start: the home's channels end with "more", which opens the category choice; two
 * categories added there are saved for the user and the home's channels show them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class ChooseChannelsTest {

    @Test
    fun twoAddedCategoriesAreSavedAndShownOnTheHome() {
        val backend = Backend.get()
        HomeFeedTest.logIn(backend, 71)
        val home = openHome(AppRun())
        val channels = home.requireView().findViewById<View>(R.id.channel_banner)
        waitUntil { texts(channels) == listOf("演出", "体育", "查看更多") }
        channels.findViewById<RecyclerView>(R.id.channel_rec).getChildAt(2).performClick()

        val tabs = home.parentFragment as AllFutureMainFragment
        val choose = { tabs.childFragmentManager.fragments.filterIsInstance<ChooseFragment>().firstOrNull() }
        waitUntil { choose()?.view != null }
        val others = choose()!!.requireView().findViewById<RecyclerView>(R.id.other_channel_rec)
        for (name in listOf("展览", "节日")) {
            waitUntil { texts(others).contains(name) }
            val row = (0 until others.childCount).map { others.getChildAt(it) }.first { texts(it).contains(name) }
            row.findViewById<View>(R.id.icon_add).performClick()
            waitUntil { texts(others).none { it == name } }
        }
        choose()!!.requireView().findViewById<View>(R.id.iv_left).performClick()
        try { waitUntil { choose() == null && texts(channels) == listOf("演出", "体育", "展览", "节日", "查看更多") } } catch (e: Throwable) { println("DBG " + backend.received().filter { it.path.contains("channel") }.map { it.path + " " + it.userId() } + choose() + texts(channels) + backend.store.all("userCategories") + com.brimemex.future.AppRun.describe(home.requireActivity())); throw e }
        assertEquals(listOf(11, 12, 13, 14), backend.store.first("userCategories") { it.getString("userId") == "71" }
            .getJSONArray("channels").map { (it as Number).toInt() })
        UserManager.getInstance().logout()
    }
}
