package com.brimemex.future.marble.moudle.allFuture.home

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.home.feed.WholeSceneFeedFragment
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainFragment
import com.brimemex.future.marble.other.upgrade.UpgradeActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date

/**
 * From the start, the home's whole-scene page shows the city's weather, its recommendation
 * banner with covers and today's timeline by hour; a day of the strip shows that day, and pulling
 * down adds the day before it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class HomeFeedTest {

    companion object {
        /** The home tab of the main screen, opened from the start by the main tab's link. */
        fun openHome(run: AppRun): HomeFragment {
            launch(run, "marble:///mainTab?index=0")
            val main = run.activities.filterIsInstance<AllFutureMainActivity>().last()
            val home = main.findFragment(AllFutureMainFragment::class.java).findFragment(HomeFragment::class.java)
            waitUntil { home.view != null }
            return home
        }

        /** Starts the app on the link, closing the main screen's optional update prompt. */
        fun launch(run: AppRun, link: String) {
            run.launch(link)
            while (run.top is UpgradeActivity) {
                run.top!!.findViewById<View>(R.id.iv_close).performClick()
                run.follow()
            }
        }

        /** A user of the server who logged in at an earlier start. */
        fun logIn(backend: Backend, id: Long) {
            backend.store.put("users", JSON.parseObject("{\"id\":$id,\"name\":\"用户$id\"}"))
            AHCookieManager.getInstance().saveCookie(backend.newSession(id))
            com.brimemex.future.marble.manager.UserManager.getInstance().newUserLogin(
                com.brimemex.future.marble.moudle.user.model.bean.UserInfo().apply { phone = "1380000$id" })
            UserManager.getInstance().saveUserInfoNative(UserInfo().apply { this.id = id })
        }

        /** Logs the user of logIn out again, so later tests start logged out. */
        fun logOut() {
            UserManager.getInstance().logout()
            com.brimemex.future.marble.manager.UserManager.getInstance().logout()
        }

        fun texts(view: View): List<String> = mutableListOf<String>().also { AppRun.texts(view, it) }
    }

    /** The day's activities leave the server again: the other tests' feeds don't expect them. */
    @After
    fun removeActivities() {
        AppRun.closeAll()
        Backend.get().store.remove("activities") { it.getLongValue("id") in 9701L..9702L }
    }

    @Test
    fun aDaysTimelineWithWeatherAndBannerThenOtherDays() {
        val backend = Backend.get()
        val day = SimpleDateFormat("yyyy-MM-dd")
        val today = day.format(Date())
        val later = day.format(Date(System.currentTimeMillis() + 2 * 86_400_000L))
        for ((id, title, date) in listOf(Triple(9701, "湖畔晨练营", today), Triple(9702, "城郊骑行日", later))) {
            backend.store.put("activities", JSON.parseObject("{\"id\":$id,\"title\":\"$title\",\"channelCode\":\"concert\",\"commonTagIds\":[]," +
                    "\"region\":[{\"name\":\"北京\"}],\"action\":\"/webSite?id=$id&pageType=detail\"," +
                    "\"activityTime\":{\"accuracy\":\"MINUTE\",\"startTime\":\"$date 19:30:00\",\"endTime\":\"$date 21:00:00\"}}"))
        }
        backend.store.put("weather", JSON.parseObject("{\"cityId\":1653,\"date\":\"$today\",\"weather\":\"晴\",\"temperature\":\"3~12\"}"))
        val run = AppRun()
        val home = openHome(run)
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tab_indicator)
        assertEquals("全景", tabs.getTabAt(3)!!.text)
        tabs.getTabAt(3)!!.view.performClick()
        val scene = home.childFragmentManager.fragments.filterIsInstance<WholeSceneFeedFragment>().single()
        val page = scene.requireView()

        waitUntil { texts(page).containsAll(listOf("湖畔晨练营", "19:00", "1预告", "晴 3~12")) }
        assertTrue(page.findViewById<View>(R.id.banner_view_pager).visibility == View.VISIBLE)
        // a banner page shows its activity's cover, loaded from the server
        waitUntil { page.findViewById<ImageView>(R.id.banner_image)?.drawable is BitmapDrawable }

        val days = page.findViewById<RecyclerView>(R.id.calendar_rec)
        days.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitUntil { texts(page).contains("城郊骑行日") && !texts(page).contains("湖畔晨练营") }
        (page.findViewById<View>(R.id.refresh_layout) as com.scwang.smartrefresh.layout.SmartRefreshLayout).autoRefresh()
        waitUntil { texts(page).containsAll(listOf("湖畔晨练营", "城郊骑行日")) }
    }
}
