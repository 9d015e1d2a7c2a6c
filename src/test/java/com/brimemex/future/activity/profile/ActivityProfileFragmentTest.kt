/*
 * Checks the events profile tab under Robolectric. A session and a locally saved UserInfo are set
 * up for user 6003. The tab's name and summary must then match the backend's users record, and two
 * rows must each open their page and close again on back. Finally the account row must start
 * AccountLoginActivity with the ticket the backend stored for that user.
 */
package com.brimemex.future.activity.profile

import android.view.View
import android.widget.TextView
import backend.Backend
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.OrderFragment
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.wellevia.accountsdk.widget.AccountLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The events profile tab shows the logged-in user as the server holds them and leads to the
 * user's signed-up events and orders. Its account row opens the account centre with a ticket
 * the server issued to the user.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityProfileFragmentTest {

    /**
     * Controllers of this test's activities, shut by close after it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    @Test
    fun showsTheUserOpensTheirEventsOrdersAndAccountCentre() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(6003))
        // The local user info carries only the id; the waits below compare what the tab shows with
        // the backend's stored record.
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 6003 })
        val user = backend.store.first("users") { it.getLongValue("id") == 6003L }
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val profile = ActivityProfileFragment()
        host.loadRootFragment(android.R.id.content, profile)
        waitUntil { profile.view?.findViewById<TextView>(R.id.tv_username)?.text.toString() == user.getString("name") }
        // The summary is asserted without waiting, once the shown name proves the profile has
        // loaded.
        assertEquals(user.getString("summary"), profile.requireView().findViewById<TextView>(R.id.tv_summary).text.toString())

        profile.requireView().findViewById<View>(R.id.tv_i_signed).performClick()
        waitUntil { host.supportFragmentManager.fragments.any { it is MyActivityFragment && it.view != null } }
        // onBackPressed pops the pushed page; waiting until it is gone keeps the next click on the
        // profile itself.
        host.onBackPressed()
        waitUntil { host.supportFragmentManager.fragments.none { it is MyActivityFragment } }
        profile.requireView().findViewById<View>(R.id.layout_order).performClick()
        waitUntil { host.supportFragmentManager.fragments.any { it is OrderFragment && it.view != null } }
        host.onBackPressed()
        waitUntil { host.supportFragmentManager.fragments.none { it is OrderFragment } }

        profile.requireView().findViewById<View>(R.id.layout_wanmei_account).performClick()
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity below can
        // take it and read its webTicket extra.
        waitUntil { shadowOf(host).peekNextStartedActivity()?.component?.className == AccountLoginActivity::class.java.name }
        val ticket = backend.store.first("wanmeiTickets") { it.getLongValue("userId") == 6003L }
        assertEquals(ticket.getString("ticket"), shadowOf(host).nextStartedActivity.getStringExtra("webTicket"))
    }
}
