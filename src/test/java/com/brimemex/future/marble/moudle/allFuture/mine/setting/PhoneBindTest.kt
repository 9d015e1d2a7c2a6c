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
 * Jobs 12 and 13: a user without a phone goes Mine → 设置 → 账号与安全 → 去绑定, enters the phone (an empty one
 * is refused) and the SMS code (a wrong one is refused); the server binds the phone and the row shows it masked.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneBindTest {

    @Test
    fun bindsAPhoneBySmsCodeAndShowsItMasked() {
        val backend = Backend.get()
        backend.store.put("users", JSONObject().fluentPut("id", 5202).fluentPut("name", "绑手机的人"))
        AHCookieManager.getInstance().saveCookie(backend.newSession(5202))
        com.brimemex.future.marble.manager.UserManager.getInstance().newUserLogin(
                com.brimemex.future.marble.moudle.user.model.bean.UserInfo().apply { userId = "5202" })
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 5202 })
        val main = AppRun().launch() as AllFutureMainActivity
        main.findViewById<ViewGroup>(R.id.ll_tabs).getChildAt(AllFutureMainFragment.MINE).performClick()
        main.findFragment(AllFutureMainFragment::class.java).findFragment(MineFragment::class.java)
                .requireView().findViewById<View>(R.id.iv_setting).performClick()
        fun account(): TextView {
            waitUntil { main.findFragment(SettingFragment::class.java)?.view != null }
            main.findFragment(SettingFragment::class.java).requireView().findViewById<View>(R.id.group_account).performClick()
            waitUntil { main.findFragment(AccountAndSafeFragment::class.java)?.view != null }
            return main.findFragment(AccountAndSafeFragment::class.java).requireView().findViewById(R.id.tv_phone)
        }
        account().performClick()
        waitUntil { main.findFragment(AuthFragment::class.java)?.view != null }
        val page = main.findFragment(AuthFragment::class.java).requireView()
        fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text
        page.findViewById<View>(com.brimemex.future.activity.R.id.tv_getVerificationCode).performClick()
        assertEquals("手机号格式不正确", toast())
        page.findViewById<EditText>(com.brimemex.future.activity.R.id.et_input).setText("13900005202")
        page.findViewById<View>(com.brimemex.future.activity.R.id.tv_getVerificationCode).performClick()

        waitUntil { main.findFragment(VerificationCodeFragment::class.java)?.view != null }
        val sent = backend.store.first("smsCodes") { it.getString("phone") == "13900005202" && it.getString("module") == "BIND" }
        val input = main.findFragment(VerificationCodeFragment::class.java).requireView()
                .findViewById<VerificationCodeView>(com.brimemex.future.activity.R.id.verificationCodeInput)
        input.editText.setText(if (sent.getString("code") == "000000") "111111" else "000000")
        waitUntil { toast() == "验证码错误" }
        input.editText.setText(sent.getString("code"))
        waitUntil { main.findFragment(VerificationCodeFragment::class.java) == null }
        assertEquals("13900005202", backend.store.first("users") { it.getIntValue("id") == 5202 }.getString("phone"))
        assertNull(main.findFragment(AccountAndSafeFragment::class.java))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("139****5202", account().text.toString())
        UserManager.getInstance().logout()
    }
}
