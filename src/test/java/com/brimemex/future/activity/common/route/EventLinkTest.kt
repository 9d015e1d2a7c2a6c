package com.brimemex.future.activity.common.route

import android.widget.TextView
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.activity.ActivityMainActivity
import com.brimemex.future.activity.R
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.activity.accessories.ContainerActivity
import com.brimemex.future.activity.profile.MyActivityFragment
import com.brimemex.future.activity.profile.UserHomePageActivity
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.brimemex.future.marble.other.splash.SplashActivity
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.other.StartTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The events paths: a link that starts the app opens the events screen its path names (before the
 * AllFuture screen of the same path), with the events main screen beneath it; a link handed to the running
 * app opens its screen on top.
 */
@RunWith(RobolectricTestRunner::class)
class EventLinkTest {

    @After
    fun logout() {
        AppRun.closeAll()
        UserManager.getInstance().logout()
    }

    @Test
    fun eventsLinksOpenTheEventsScreens() {
        // the events screens are a logged-in user's
        StartTest.logIn(Backend.get())
        val run = AppRun()
        run.launch("marble:///mainPage?userId=11")
        assertEquals(listOf(SplashActivity::class.java, ActivityMainActivity::class.java, UserHomePageActivity::class.java),
                run.activities.map { it.javaClass })
        val page = run.top as UserHomePageActivity
        waitUntil { mutableListOf<String>().also { AppRun.texts(page.window.decorView, it) }.contains("林小鹿") }

        SchemeHandler.getInstance().handleInboundLinks("marble:///releaseList?switchTab=1", true, 23)
        run.follow()
        val list = run.top as ContainerActivity
        assertEquals(listOf("releaseList", "1"), listOf(list.intent.getStringExtra("intent_param_1"), list.intent.getStringExtra("activity_param_1")))
        assertNotNull(list.findFragment(MyActivityFragment::class.java))
    }

    @Test
    fun aLoggedOutStartFromAnEventLinkShowsTheEventOverTheEventsMainScreen() {
        Backend.start()
        UserManager.getInstance().logout()
        val run = AppRun()
        // a user's event: its bottom bar asks whether a logged-in merchant owns it
        run.launch("https://m.example/activityDetail?id=2003")
        assertTrue(run.activities.any { it is ActivityMainActivity && !it.isFinishing })
        val detail = run.top as H5DetailActivity
        waitUntil { detail.findViewById<TextView?>(R.id.tv_address_top)?.text?.toString() == "黄浦区中山东一路" }
        // its comments too
        waitUntil { detail.normalCommentSubAdapter != null }
    }
}
