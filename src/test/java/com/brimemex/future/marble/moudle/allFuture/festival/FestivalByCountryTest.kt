package com.brimemex.future.marble.moudle.allFuture.festival

import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.openHome
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.texts
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 22 from the start: the festival channel among the user's home channels opens the festival
 * calendar, whose country tab shows that country's festivals.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class FestivalByCountryTest {

    @Test
    fun theFestivalChannelShowsACountrysFestivals() {
        val backend = Backend.get()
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
        val page = festival.findViewById<android.view.View>(R.id.vp_festival)
        waitUntil { texts(page).contains("樱花祭") && !texts(page).contains("爱丁堡艺术节") }
        UserManager.getInstance().logout()
    }
}
