package com.brimemex.future.marble.moudle.webview.webNativeBridge

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The page's login call: nothing happens until the user comes back to the page, then the page's
 * callback gets whether a user is logged in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFactoryTest {

    @Test
    fun loginAnswersThePageWhenItComesBack() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = BaseWebFragment()
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment).commitNow()
        val webView = fragment.webView!!

        LoginFactory(webView, fragment).createJsCall("login", "{\"needCallBack\":true}", "7").onJsCall()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(webView).lastEvaluatedJavascript)

        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(js, js.startsWith("window.diamond._dispatch(\"cb_7\""))
        assertTrue(js, js.contains("isLoginSucess\\\":false"))
    }
}
