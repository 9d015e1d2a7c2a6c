package com.brimemex.future.marble.other

import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.community.CommunityFragment
import com.brimemex.future.marble.moudle.allFuture.home.HomeFragment
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainFragment
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.other.splash.SplashActivity
import com.brimemex.future.marble.other.splash.SplashInfoUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.brimemex.future.activity.login.WanMeiLoginActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start. Logged out, the splash leads to the login screen; logged in, to the main screen with
 * its tabs, and the splash picture the server configures shows from the next start on, counting down,
 * with a skip.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun close() = AppRun.closeAll()

    @Test
    fun aLoggedOutUserGoesFromTheSplashToTheLoginScreen() {
        Backend.start()
        val run = AppRun()
        run.launch()
        assertEquals("com.brimemex.future.activity.login.WanMeiLoginActivity", run.started.last().component!!.className)
        assertTrue(run.activities.last() is WanMeiLoginActivity)
    }

    @Test
    fun aLoggedInUserReachesTheMainScreenAndTheNextStartShowsTheServersSplash() {
        logIn(Backend.get())
        val run = AppRun()
        run.launch()
        val main = run.activities.filterIsInstance<AllFutureMainActivity>().single()
        val host = main.supportFragmentManager.fragments.filterIsInstance<AllFutureMainFragment>().single()
        fun shown() = host.childFragmentManager.fragments.single { !it.isHidden }
        assertTrue(shown() is HomeFragment)
        main.findViewById<ViewGroup>(R.id.ll_tabs).getChildAt(AllFutureMainFragment.COMMUNITY).performClick()
        idle()
        assertTrue(shown() is CommunityFragment)

        // the configuration fetched at this start, with its picture, is shown at the next
        waitUntil { SplashInfoUtil.getCachedInfo()?.let { SplashInfoUtil.checkImageReady(it) } == true }
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
                app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val jump = splash.findViewById<TextView>(R.id.text_jump)
        assertEquals("跳过 3", jump.text.toString())
        waitUntil { jump.text.toString() == "跳过 2" }
        jump.performClick()
        assertEquals(AllFutureMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // the countdown's end, after the skip, opens nothing more
        repeat(30) { Thread.sleep(100); idle() }
        assertNull(shadowOf(splash).nextStartedActivity)

        // leaving the splash with back while it counts down opens nothing later
        val left = Robolectric.buildActivity(SplashActivity::class.java,
                app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        left.get().onBackPressed()
        left.pause().stop().destroy()
        repeat(40) { Thread.sleep(100); idle() }
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    companion object {
        /** What a login leaves behind: the auth cookie and the user's information in both managers. */
        fun logIn(backend: Backend) {
            AHCookieManager.getInstance().saveCookie(backend.newSession(1))
            com.brimemex.future.marble.manager.UserManager.getInstance().newUserLogin(
                    com.brimemex.future.marble.moudle.user.model.bean.UserInfo().apply { phone = "13800000000" })
            UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 1; phone = "13800000000" })
        }
    }
}
