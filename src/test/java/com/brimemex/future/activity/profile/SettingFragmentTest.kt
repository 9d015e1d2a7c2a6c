/*
 * Drives the settings fragment inside a bare host activity under Robolectric and checks what each
 * of its rows does. Each test builds the host, records its controller in opened so close shuts it
 * down, and loads SettingFragment as the root fragment. Screens, dialogs and results appear on
 * later turns of the main looper, so each step waits with waitUntil before reading a view. The
 * tests share singletons between steps: the cache manager, the two user managers, the cookie
 * manager and the IM client.
 */
package com.brimemex.future.activity.profile

import android.view.View
import android.widget.TextView
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.dialog.ConfirmDialog
import com.brimemex.future.activity.login.WanMeiLoginActivity
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.CacheManager
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.gartanex.easeim.ImSession
import com.hyphenate.chat.EMClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The events settings show the cache's size and clear it once confirmed, and open the about
 * page with the app's version. Logging out there signs the user out of the app and of IM and
 * opens the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {

    /**
     * Holds every controller a test builds, so close can shut each one down whether or not the
     * test passed.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    @Test
    fun clearsTheCacheAndOpensAbout() {
        // setup() takes the host through create, start and resume; the controller is added to
        // opened before get() hands back the activity.
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        // Puts a 4096-byte file under the external files dir "3droot", so clearing has something
        // to remove; the wait further down checks that it is gone.
        val model = File(host.getExternalFilesDir("3droot"), "model.bin").apply { writeBytes(ByteArray(4096)) }
        val settings = SettingFragment.newInstance()
        host.loadRootFragment(android.R.id.content, settings)
        waitUntil { settings.view != null }
        val size = settings.requireView().findViewById<TextView>(R.id.tv_cache_size)
        // Compares against the manager's own string rather than a fixed text, so the check holds
        // whatever the size and its format are.
        assertEquals(CacheManager.getInstance().cacheSizeString, size.text.toString())

        settings.requireView().findViewById<View>(R.id.tv_clear_cache).performClick()
        // The confirm dialog is found by its tag in the settings' child fragment manager;
        // requireView would throw if it ran before the dialog had a view.
        waitUntil { settings.childFragmentManager.findFragmentByTag("clear_cache")?.view != null }
        (settings.childFragmentManager.findFragmentByTag("clear_cache") as ConfirmDialog).requireView()
            .findViewById<View>(R.id.tv_right).performClick()
        // Both must hold before the size text is read again: the file has been deleted and the
        // size view is showing.
        waitUntil { !model.exists() && size.visibility == View.VISIBLE }
        assertEquals(CacheManager.getInstance().cacheSizeString, size.text.toString())

        settings.requireView().findViewById<View>(R.id.tv_about_us).performClick()
        // The about page is pushed onto the host's own fragment manager, not the settings' child
        // manager.
        waitUntil { host.supportFragmentManager.fragments.any { it is AboutFragment && it.view != null } }
        val about = host.supportFragmentManager.fragments.first { it is AboutFragment }
        // Only checks that a version is shown, so the check passes for any version name.
        assertFalse(about.requireView().findViewById<TextView>(R.id.tv_version_name).text.isNullOrEmpty())
    }

    @Test
    fun logsOutOfTheAppAndImAndOpensTheLogin() {
        // Signed in as the login screen leaves it: the app's user and cookie, the account's phone, IM.
        ImSession.logIn(6004)
        // This UserManager is named in full because it is a different class from the imported one,
        // whose native user info is checked at the end.
        com.brimemex.future.marble.manager.UserManager.getInstance().newUserLogin(
            com.brimemex.future.marble.moudle.user.model.bean.UserInfo().apply { userId = "6004"; phone = "13900006004" })
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val settings = SettingFragment.newInstance()
        host.loadRootFragment(android.R.id.content, settings)
        waitUntil { settings.view != null }
        settings.requireView().findViewById<View>(R.id.tv_logout).performClick()
        // The logout confirmation is a popup window, not a dialog fragment, so it is reached
        // through the application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_exit).performClick()

        // The latest toast's text is the failure message, so a logout that did not finish the host
        // shows what the app reported.
        assertTrue(ShadowToast.getTextOfLatestToast(), host.isFinishing)
        assertEquals(WanMeiLoginActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        // Cookie clearing is waited for, not asserted at once; the user and IM checks run after
        // it.
        waitUntil { AHCookieManager.getInstance().wholeAuthCookie.isEmpty() }
        assertNull(UserManager.getInstance().userInfoNative)
        assertFalse(EMClient.getInstance().isLoggedInBefore)
    }
}
