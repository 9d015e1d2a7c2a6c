/*
 * Drives the "wanna go" button of an event page against the in-process Backend and judges the
 * result by the backend's "interests" rows, not only by the UI. Each test saves native user info
 * for user 11 and opens event 2001 through openEvent, which starts at EventDetailSchemeActivity
 * and rebuilds the H5DetailActivity it launches. The first test holds a session, opens the
 * interested-users list from the avatar row and taps again to undo. The second drops all cookies
 * and expects the row count to stay the same.
 */
package com.brimemex.future.activity.detail

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.EventInterestedUserAdapter
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * "Wanna go" on an event's page is stored for the user and shows among who is interested;
 * a second tap takes it back. Without a session the server refuses it and the page says the request failed.
 */
@RunWith(RobolectricTestRunner::class)
class EventInterestedUsersActivityTest {

    /**
     * Holds every controller built here, including the scheme activity that only forwards, so that
     * close() can shut each one.
     */
    private val pages = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        pages.forEach { it.close() }
    }

    private val backend = Backend.get()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Robolectric records started activities without creating them. So this passes the id as
     * "intent_param_1", polls for the intent aimed at H5DetailActivity and builds that activity
     * itself. Intents for other classes are consumed by nextStartedActivity and skipped.
     */
    private fun openEvent(id: Long): H5DetailActivity {
        Robolectric.buildActivity(EventDetailSchemeActivity::class.java,
                Intent(app, EventDetailSchemeActivity::class.java).putExtra("intent_param_1", id)).setup().also { pages.add(it) }
        var started: Intent? = null
        waitUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == H5DetailActivity::class.java.name }?.also { started = it } != null }
        return Robolectric.buildActivity(H5DetailActivity::class.java, started).setup().also { pages.add(it) }.get()
    }

    /**
     * The event id is fixed at 2001, so this can only tell whether the given user has a stored
     * interest in that one event.
     */
    private fun interested(userId: String) =
        backend.store.first("interests") { it.getString("userId") == userId && it.getLongValue("eventId") == 2001L } != null

    @Test
    fun marksWannaGoAndSeesWhoIsInterested() {
        // The backend session cookie and the locally saved user info both name user 11, so the
        // server's view of the request and the app's view of the user agree.
        AHCookieManager.getInstance().saveCookie(backend.newSession(11))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 11; isInfoEdited = true })
        val page = openEvent(2001)
        page.findViewById<TextView>(R.id.text_wanna_go_activity).performClick()
        waitUntil { interested("11") }

        // Waits for the count line under the button to be filled in before tapping the avatar row
        // that opens the list.
        waitUntil { page.findViewById<TextView?>(R.id.tv_wanna_go)?.text?.endsWith("人想去") == true }
        page.findViewById<android.view.View>(R.id.avatar_container).performClick()
        var started: Intent? = null
        waitUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == EventInterestedUsersActivity::class.java.name }?.also { started = it } != null }
        val users = Robolectric.buildActivity(EventInterestedUsersActivity::class.java, started).setup().also { pages.add(it) }.get()
        val list = users.findViewById<RecyclerView>(R.id.rv_users)
        waitUntil { (list.adapter as EventInterestedUserAdapter).data.map { it.username }.containsAll(listOf("林小鹿", "周一舟")) }

        // A second tap on the same button removes the stored row again, which the wait for a
        // missing row below confirms.
        page.findViewById<TextView>(R.id.text_wanna_go_activity).performClick()
        waitUntil { !interested("11") }
        UserManager.getInstance().logout()
    }

    @Test
    fun wannaGoWithoutASessionIsRefused() {
        AHCookieManager.getInstance().deleteAllCookie()
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 11; isInfoEdited = true })
        // Counts every interest row before the tap, so the refused request can be shown to add
        // none whatever rows earlier tests left behind.
        val before = backend.store.find("interests") { true }.size
        val page = openEvent(2001)
        page.findViewById<TextView>(R.id.text_wanna_go_activity).performClick()
        // The message is read from the tv_toast view inside the toast's own layout, the same way
        // the other tests here read toasts.
        waitUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text.toString() == "请求失败" }
        assertEquals(before, backend.store.find("interests") { true }.size)
        UserManager.getInstance().logout()
    }
}
