/*
 * Drives the phone number and SMS code login through AuthFragment and VerificationCodeFragment in
 * a bare host activity. The code is read from the in-process Backend's "smsCodes" store in place
 * of an SMS. openCodePage enters the number, ticks the checkbox and asks for a code. One test then
 * types a wrong code and then the stored one, checking the session and user. The other waits out
 * the resend countdown, resends and leaves the page before the answer arrives.
 */
package com.brimemex.future.activity.login

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.brimemex.future.activity.R
import com.brimemex.future.activity.login.auth.AuthFragment
import com.brimemex.future.activity.login.auth.VerificationCodeFragment
import com.brimemex.future.activity.login.auth.widget.VerificationCodeView
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.manager.UserManager
import com.brimemex.future.marble.moudle.allFuture.login.auth.plug.AuthMode
import com.brimemex.future.marble.moudle.allFuture.login.auth.plug.AuthOrigin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Phone number and SMS code login. The server keeps the code it sent (the user reads it
 * from the SMS); a wrong code is refused, the right one signs the user in.
 */
@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    /** Asks for a code for 13900005001 on the phone page; the code page opens. */
    private fun openCodePage(): FutureSupportNavigationTest.HostActivity {
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val auth = AuthFragment.newInstance(AuthMode.MODE_AUTH, null, "86", AuthOrigin.NORMAL_AUTH)
        host.loadRootFragment(android.R.id.content, auth)
        // The page's views can only be looked up once the fragment has been created and attached.
        waitUntil { auth.view != null }
        val page = auth.requireView()
        page.findViewById<EditText>(R.id.et_input).setText("13900005001")
        page.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        page.findViewById<TextView>(R.id.tv_getVerificationCode).performClick()
        // The code page counts as open once VerificationCodeFragment in the host has a view.
        waitUntil { host.findFragment(VerificationCodeFragment::class.java)?.view != null }
        return host
    }

    @Test
    fun signsInWithTheSmsCodeAndRefusesAWrongOne() {
        val backend = Backend.get()
        val host = openCodePage()
        val sent = backend.store.first("smsCodes") { it.getString("phone") == "13900005001" }
        val input = host.findFragment(VerificationCodeFragment::class.java).requireView()
            .findViewById<VerificationCodeView>(R.id.verificationCodeInput)
        // The wrong code is always different from the one sent: "000000" unless that is exactly
        // the stored code, in which case "111111".
        val wrong = if (sent.getString("code") == "000000") "111111" else "000000"
        input.editText.setText(wrong)
        waitUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.brimemex.future.marble.R.id.tv_toast)?.text == "验证码错误" }
        // A refused code empties the input, so the stored code typed next is read on its own and
        // not appended.
        assertEquals("", input.verificationCode)

        input.editText.setText(sent.getString("code"))
        // A successful login finishes the host activity, and that is the signal waited for.
        waitUntil { host.isFinishing }
        val cookie = AHCookieManager.getInstance().wholeAuthCookie
        // The auth cookie reads "token=" plus a session token; the session row with that token
        // must name user 5001.
        assertEquals(5001, backend.store.first("sessions") { cookie == "token=" + it.getString("token") }.getIntValue("userId"))
        assertTrue(UserManager.getInstance().isAuthedFully)
        UserManager.getInstance().logout()
    }

    @Test
    fun aResendAnsweredAfterTheCodePageIsLeftIsDropped() {
        val backend = Backend.get()
        val host = openCodePage()
        val first = backend.store.first("smsCodes") { it.getString("phone") == "13900005001" }
        // the resend tip is tappable once the 60 s countdown is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        val page = host.findFragment(VerificationCodeFragment::class.java).requireView()
        page.findViewById<TextView>(R.id.tv_tips).performClick()
        // Leaves the code page right after asking for a resend, so the server's answer comes after
        // the page is gone.
        page.findViewById<View>(R.id.iv_back).performClick()

        // A row object for this phone that is not the first one (identity, not equality) shows the
        // server has handled the resend.
        waitUntil { backend.store.first("smsCodes") { it.getString("phone") == "13900005001" } !== first }
        // A further second of wall-clock polling leaves room for the late answer to be handled
        // before the check below.
        val settled = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > settled }
        // Receiving the dropped answer must not bring the code page back.
        assertNull(host.findFragment(VerificationCodeFragment::class.java))
    }
}
