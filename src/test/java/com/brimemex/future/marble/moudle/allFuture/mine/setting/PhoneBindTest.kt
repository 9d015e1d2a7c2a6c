/*
 * Takes a user with no phone through binding one and then rebinding to another, using the codes
 * the test server stores for each SMS. The user's session and both UserManager singletons are set
 * before launch. Local helpers then walk the pages: account() reopens the account page from
 * settings, sendCode() asks for a code on the auth page, code() reads the stored code, and bound()
 * waits for the binding to finish. The server record is checked after each binding, and the
 * account row's masked text after each return.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.setting

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.alibaba.fastjson.JSONObject
import com.brimemex.future.AppRun
import com.brimemex.future.activity.login.auth.AuthFragment
import com.brimemex.future.activity.login.auth.VerificationCodeFragment
import com.brimemex.future.activity.login.auth.widget.VerificationCodeView
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainFragment
import com.brimemex.future.marble.moudle.allFuture.mine.MineFragment
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import java.time.Duration

/**
 * A user without a phone goes Mine → 设置 → 账号与安全 → 去绑定, enters the phone and the SMS code
 * (a wrong one is refused); the server binds the phone and the row shows it masked. Tapped, the row re-binds:
 * a code to the bound phone, then a new phone (an empty one is refused) and its code.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneBindTest {

    @After
    fun close() = AppRun.closeAll()

    @Test
    fun bindsAPhoneThenAnotherBySmsCodesShowingTheBoundOneMasked() {
        val backend = Backend.get()
        // The stored user has an id and a name but no phone, so the account page offers to bind
        // one.
        backend.store.put("users", JSONObject().fluentPut("id", 5202).fluentPut("name", "绑手机的人"))
        // The session cookie and both UserManager singletons all name user 5202, so the app's
        // signed-in user matches the server session.
        AHCookieManager.getInstance().saveCookie(backend.newSession(5202))
        com.brimemex.future.marble.manager.UserManager.getInstance().newUserLogin(
                com.brimemex.future.marble.moudle.user.model.bean.UserInfo().apply { userId = "5202" })
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 5202 })
        val main = AppRun().launch() as AllFutureMainActivity
        main.findViewById<ViewGroup>(R.id.ll_tabs).getChildAt(AllFutureMainFragment.MINE).performClick()
        main.findFragment(AllFutureMainFragment::class.java).findFragment(MineFragment::class.java)
                .requireView().findViewById<View>(R.id.iv_setting).performClick()
        // After a binding the account page is closed (bound() asserts this), so each call goes
        // through settings again and returns the phone row.
        fun account(): TextView {
            waitUntil { main.findFragment(SettingFragment::class.java)?.view != null }
            main.findFragment(SettingFragment::class.java).requireView().findViewById<View>(R.id.group_account).performClick()
            waitUntil { main.findFragment(AccountAndSafeFragment::class.java)?.view != null }
            return main.findFragment(AccountAndSafeFragment::class.java).requireView().findViewById(R.id.tv_phone)
        }
        // Reads the text of the latest toast's custom tv_toast view, or null when no toast or view
        // is there.
        fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text
        fun codePage(phone: String): VerificationCodeView {
            // The page is accepted only when its phoneNumber argument matches, so a code page left
            // over for another number is not taken.
            waitUntil { main.findFragment(VerificationCodeFragment::class.java)?.takeIf { it.arguments?.getString("phoneNumber") == phone }?.view != null }
            return main.findFragment(VerificationCodeFragment::class.java).requireView()
                    .findViewById(com.brimemex.future.activity.R.id.verificationCodeInput)
        }
        // Looks up the server's stored code by phone and module: BIND is used for a number being
        // bound and VERIFY for the already bound one.
        fun code(phone: String, module: String) = backend.store.first("smsCodes") { it.getString("phone") == phone && it.getString("module") == module }.getString("code")
        fun auth(): View {
            waitUntil { main.findFragment(AuthFragment::class.java)?.view != null }
            return main.findFragment(AuthFragment::class.java).requireView()
        }
        // Types the number on the auth page, asks for a code, and returns that number's code
        // input.
        fun sendCode(phone: String): VerificationCodeView {
            auth().findViewById<EditText>(com.brimemex.future.activity.R.id.et_input).setText(phone)
            auth().findViewById<View>(com.brimemex.future.activity.R.id.tv_getVerificationCode).performClick()
            return codePage(phone)
        }
        // Waits for the code page to close, then checks that the server user now holds the phone
        // and the account page is gone. Finally it advances the main looper one second so work
        // posted with a delay runs before the next step.
        fun bound(phone: String) {
            waitUntil { main.findFragment(VerificationCodeFragment::class.java) == null }
            assertEquals(phone, backend.store.first("users") { it.getIntValue("id") == 5202 }.getString("phone"))
            assertNull(main.findFragment(AccountAndSafeFragment::class.java))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }

        // 去绑定: the first number, a wrong code once
        account().performClick()
        val input = sendCode("13900005202")
        val sent = code("13900005202", "BIND")
        // The wrong code is picked to differ from the sent one: if 000000 was sent, 111111 is
        // entered, otherwise 000000.
        input.editText.setText(if (sent == "000000") "111111" else "000000")
        // Six digits entered submit the code; the server refuses it and the toast shows the
        // refusal.
        waitUntil { toast() == "验证码错误" }
        input.editText.setText(sent)
        bound("13900005202")

        // the masked number re-binds: a code to it, then the new number (an empty one refused)
        val row = account()
        // The middle four digits are hidden: 13900005202 shows as 139****5202.
        assertEquals("139****5202", row.text.toString())
        row.performClick()
        // Rebinding first proves the current number with its VERIFY code.
        codePage("13900005202").editText.setText(code("13900005202", "VERIFY"))
        // The auth input is empty here, so asking for a code only shows the format toast.
        auth().findViewById<View>(com.brimemex.future.activity.R.id.tv_getVerificationCode).performClick()
        assertEquals("手机号格式不正确", toast())
        // the used code screen is gone: back from the new number returns to the account page
        assertNull(main.findFragment(VerificationCodeFragment::class.java))
        // The new number gets its own BIND code, entered on its own code page.
        sendCode("13700005202").editText.setText(code("13700005202", "BIND"))
        bound("13700005202")
        assertEquals("137****5202", account().text.toString())
        UserManager.getInstance().logout()
    }
}
