package com.brimemex.future.activity.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import backend.Backend
import com.alibaba.fastjson.JSONObject
import com.brimemex.future.activity.R
import com.brimemex.future.activity.accessories.GenderSelectFragment
import com.brimemex.future.activity.accessories.SwipeCardsActivity
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.manager.UserManager
import com.brimemex.future.marble.moudle.allFuture.common.dialog.LicenseDialogFragment
import com.brimemex.future.marble.moudle.allFuture.main.setting.Settings
import com.wellevia.accountsdk.jsbridge.JsBridgeManager
import com.wellevia.accountsdk.widget.AccountLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The licence is accepted as a user would, one-tap login is not available, so the
 * account page opens; its login_result hands over the ticket, which the server turns into the
 * cookie and the user. A set-up profile goes on to the events main screen; a new one chooses a gender
 * first.
 */
@RunWith(RobolectricTestRunner::class)
class WanMeiLoginTest {

    private val backend = Backend.get()

    @After
    fun logout() {
        UserManager.getInstance().logout()
    }

    /**
     * Opens the login screen, accepts the licence and signs in on the account page with a ticket the
     * account server issued to the user.
     */
    private fun signIn(userId: Int): Activity {
        val ticket = "wm-ticket-test-$userId"
        val (login, account) = openAccountPage(ticket, userId)
        postLoginResult(findWebView(account.window.decorView), ticket)
        waitUntil { account.isFinishing && AHCookieManager.getInstance().wholeAuthCookie.isNotEmpty() }
        val cookie = AHCookieManager.getInstance().wholeAuthCookie
        assertEquals(userId, backend.store.first("sessions") { cookie == "token=" + it.getString("token") }.getIntValue("userId"))
        return login
    }

    /** Opens the login screen of a fresh install and accepts the licence; it starts the account page. */
    private fun openAccountPage(ticket: String, userId: Int): Pair<Activity, Activity> {
        backend.store.put("wanmeiTickets", JSONObject().fluentPut("ticket", ticket).fluentPut("userId", userId))
        // A fresh install: the licence has not been accepted yet.
        Settings.loginDialogShown = false
        val login = Robolectric.buildActivity(WanMeiLoginActivity::class.java,
            Intent().putExtra(WanMeiLoginActivity.FINISH_FLAG_KEY, WanMeiLoginActivity.FINISH_FLAG_TO_MAIN)).setup().get()
        val license = login.supportFragmentManager.findFragmentByTag("license") as LicenseDialogFragment
        license.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity()?.component?.className == AccountLoginActivity::class.java.name }
        return login to Robolectric.buildActivity(AccountLoginActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    /** The page's message once the user has logged in on it. */
    private fun postLoginResult(page: WebView, ticket: String) {
        val bridge = shadowOf(page).getJavascriptInterface(JsBridgeManager.BRIDGE_NAME) as JsBridgeManager.Bridge
        bridge.postMessage("{\"funcname\":\"login_result\",\"data\":{\"ticket\":\"$ticket\"}}")
    }

    private fun findWebView(view: View): WebView =
        view as? WebView ?: (0 until (view as android.view.ViewGroup).childCount).asSequence()
            .mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()

    @Test
    fun signsInThroughTheAccountPageToTheMainScreen() {
        val login = signIn(5001)
        // the main screen opens through the day's swipe cards
        waitUntil { shadowOf(login).peekNextStartedActivity()?.component?.className == SwipeCardsActivity::class.java.name }
        assertTrue(login.isFinishing)
        assertEquals("5001", UserManager.getInstance().userInfoNative.userId)
    }

    @Test
    fun aPageReachedFromTheAccountPageHandsInNoLoginResult() {
        val account = openAccountPage("wm-ticket-test-link", 5001).second
        val page = findWebView(account.window.decorView)
        // a link on the account page leads to the account agreement on another site
        page.loadUrl("https://safestatic.games.vendor.example/account/m/agreement-account.html")
        postLoginResult(page, "wm-ticket-test-link")
        idle()
        assertFalse(account.isFinishing)
    }

    @Test
    fun aNewProfileChoosesAGenderFirst() {
        val login = signIn(5002) as WanMeiLoginActivity
        waitUntil { login.findFragment(GenderSelectFragment::class.java)?.view != null }
        login.findFragment(GenderSelectFragment::class.java).requireView().findViewById<TextView>(R.id.btn_male).performClick()
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("MALE", backend.store.first("users") { it.getIntValue("id") == 5002 }.getString("gender"))
    }
}
