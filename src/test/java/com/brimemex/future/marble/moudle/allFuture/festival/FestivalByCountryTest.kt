package com.brimemex.future.marble.moudle.allFuture.festival

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.tag.ChannelNodeActivity
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.openHome
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.texts
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start, the festival channel among the user's home channels opens the festival
 * calendar, whose country tab shows that country's festivals, and whose tag button opens the
 * festival's tag page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class FestivalByCountryTest {

    /** Closes its pages and logs out, and the festivals added leave the server again: the other tests' feeds don't expect them. */
    @After
    fun cleanUp() {
        AppRun.closeAll()
        HomeFeedTest.logOut()
        Backend.get().store.remove("activities") { it.getString("title") in listOf("东京灯光节", "首尔灯笼节") }
    }

    @Test
    fun theFestivalChannelShowsACountrysFestivals() {
        val backend = Backend.get()
        val day = java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 3 * 86_400_000L)
        for ((title, country) in listOf("东京灯光节" to 301, "首尔灯笼节" to 302)) {
            backend.store.put("activities", JSON.parseObject("{\"title\":\"$title\",\"cellType\":\"1l_a_001\",\"channelCode\":\"festival\",\"commonTagIds\":[]," +
                    "\"regionId\":$country,\"importance\":3,\"activityTime\":{\"accuracy\":\"DAY\",\"startTime\":\"$day 00:00:00\",\"endTime\":\"$day 23:59:59\"}}"))
        }
        backend.store.put("userCategories", JSON.parseObject("{\"userId\":\"75\",\"channels\":[11,14],\"cancelChannels\":[]}"))
        HomeFeedTest.logIn(backend, 75)
        val run = AppRun()
        val channels = openHome(run).requireView().findViewById<RecyclerView>(R.id.channel_rec)
        waitUntil { texts(channels) == listOf("演出", "节日", "查看更多") }
        channels.getChildAt(1).performClick()
        run.follow()
        val festival = run.top as FestivalActivity
        val tabs = festival.findViewById<XTabLayout>(R.id.tab_indicator)
        waitUntil { (0 until tabs.tabCount).any { tabs.getTabAt(it)!!.text == "日本" } }
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "日本" }.select()
        // the page shown: the one resumed
        val page = { festival.supportFragmentManager.fragments.filterIsInstance<FestivalFeedFragment>().single { it.isResumed }.requireView() }
        waitUntil { texts(page()).contains("东京灯光节") && !texts(page()).contains("首尔灯笼节") }

        // its tag button opens the festival's tag page, with the festivals holding the tag
        festival.findViewById<View>(R.id.btn_to_node).performClick()
        val tag = run.follow() as ChannelNodeActivity
        // it opens on its circle tab; the festivals are on its activity tab, whose feed loads when shown
        val tagTabs = tag.findViewById<XTabLayout>(R.id.tab_indicator)
        waitUntil { tagTabs.tabCount > 0 }
        tagTabs.getTabAt(0)!!.select()
        waitUntil { texts(tag.window.decorView).containsAll(listOf("节日", "樱花祭")) }
        tag.finish()
        run.follow()
    }
}
