/*
 * Two tests sign in user 5001 through signedIn() and then load a settings fragment into a host
 * activity. signedIn() fills the session cookie, the nation code and two different UserManager
 * classes, so that both the account screen and the settings screen see a phone login. Both tests
 * end signed out: one by calling logout at the end, the other by logging out through the settings
 * popup.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.setting

import android.view.View
import android.widget.TextView
import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.main.setting.Settings
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Account and security shows the bound phone masked and re-binding sends a code to it;
 * logging out in the AllFuture settings signs the user out and shows the login row.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    /**
     * Each host built is added here so close() ends it after the test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    /**
     * The Backend instance shared by signedIn() and the checks on the store.
     */
    private val backend = Backend.get()

    /**
     * The state a phone login of user 5001 leaves behind.
     */
    private fun signedIn() {
        // The session cookie makes backend calls run as user 5001.
        AHCookieManager.getInstance().saveCookie(backend.newSession(5001))
        Settings.nationCode = "86"
        // This UserManager is a different class from the imported one, so both hold login state
        // and both are filled.
        com.brimemex.future.marble.manager.UserManager.getInstance().apply {
            saveAuthPhone("86", "13900005001")
            newUserLogin(com.brimemex.future.marble.moudle.user.model.bean.UserInfo().apply {
                userId = "5001"; phone = "13900005001"; nationCode = "86"
            })
        }
        // The imported UserManager gets the profile of the same user id.
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 5001; username = "小未" })
    }

    @Test
    fun showsTheMaskedPhoneAndSendsTheRebindCode() {
        signedIn()
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val account = AccountAndSafeFragment()
        host.loadRootFragment(android.R.id.content, account)
        waitUntil { account.view != null }
        val phone = account.requireView().findViewById<TextView>(R.id.tv_phone)
        // The 11-digit number keeps its first 3 and last 4 digits: 13900005001 shows as
        // 139****5001.
        assertEquals("139****5001", phone.text.toString())
        phone.performClick()
        // The code is proven sent when the backend stores a VERIFY code for the bound phone
        // number.
        waitUntil { backend.store.first("smsCodes") { it.getString("phone") == "13900005001" && it.getString("module") == "VERIFY" } != null }
        // Logging out here keeps the next test from starting signed in.
        UserManager.getInstance().logout()
    }

    @Test
    fun logsOutAndShowsTheLoginRow() {
        signedIn()
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val settings = SettingFragment()
        host.loadRootFragment(android.R.id.content, settings)
        waitUntil { settings.view != null }
        val quit = settings.requireView().findViewById<View>(R.id.group_quit)
        // The quit row is visible only while the user is signed in.
        assertEquals(View.VISIBLE, quit.visibility)
        quit.performClick()
        // The exit choice sits in a popup window, reached through the application shadow's latest
        // popup.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.tv_exit).performClick()
        // Logout finishes asynchronously; an empty auth cookie marks it done.
        waitUntil { AHCookieManager.getInstance().wholeAuthCookie.isEmpty() }
        assertFalse(UserManager.getInstance().isLogin)
        assertEquals(View.VISIBLE, settings.requireView().findViewById<View>(R.id.group_login).visibility)
        // The login row and the quit row change places once the user is signed out.
        assertEquals(View.GONE, quit.visibility)
    }
}
