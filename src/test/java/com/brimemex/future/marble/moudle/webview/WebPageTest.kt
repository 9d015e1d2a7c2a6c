/*
 * Three Robolectric tests of BaseWebFragment: the page's login call, the page's registerShareData
 * call, and OutH5Activity opening an outside link. pageIn builds and resumes an activity and
 * synchronously commits a new BaseWebFragment into its content view, so the fragment's webView
 * exists when the test body runs. The page's calls go straight through each factory's createJsCall
 * and onJsCall. Results are read from the WebView's shadow, as the last evaluated script or the
 * last loaded URL.
 */
package com.brimemex.future.marble.moudle.webview

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment
import com.brimemex.future.marble.moudle.webview.ui.OutH5Activity
import com.brimemex.future.marble.moudle.webview.webNativeBridge.LoginFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Web pages and the calls a page makes to the app: login answered when the user comes back, share
 * data registered by the page shown as a share button, and an outside page opened on its own.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    /**
     * Host activity that records the ShareByWeb handed to showShareButton, so the test can see
     * what the fragment's share call delivered.
     */
    class ShareHost : FragmentActivity(), ShareEventFactory.ShareButton {
        var shown: ShareByWeb? = null

        override fun showShareButton(shareByWeb: ShareByWeb, fragment: BaseWebFragment) {
            shown = shareByWeb
        }
    }

    private fun <A : FragmentActivity> pageIn(activity: Class<A>): Pair<org.robolectric.android.controller.ActivityController<A>, BaseWebFragment> {
        val controller = Robolectric.buildActivity(activity).setup()
        val fragment = BaseWebFragment()
        // commitNow rather than commit, so the fragment's view and webView exist before pageIn
        // returns.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return controller to fragment
    }

    @Test
    fun loginAnswersThePageWhenItComesBack() {
        val (controller, fragment) = pageIn(FragmentActivity::class.java)
        val webView = fragment.webView!!

        // "7" is the callback id, which comes back as cb_7 in the dispatched script; needCallBack
        // true asks for an answer.
        LoginFactory(webView, fragment).createJsCall("login", "{\"needCallBack\":true}", "7").onJsCall()
        shadowOf(Looper.getMainLooper()).idle()
        // Right after the call nothing has been evaluated, so the answer waits.
        assertNull(shadowOf(webView).lastEvaluatedJavascript)

        // Pausing and then resuming the activity is the user coming back, and only then is the
        // answer evaluated.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(js, js.startsWith("window.diamond._dispatch(\"cb_7\""))
        // The escaped quotes show the answer is a JSON string inside the dispatch call; with no
        // login, isLoginSucess is false.
        assertTrue(js, js.contains("isLoginSucess\\\":false"))
    }

    @Test
    fun registeredShareDataShowsTheShareButton() {
        val (controller, fragment) = pageIn(ShareHost::class.java)

        // No callback id is given, since the test checks the share button instead of a reply.
        ShareEventFactory(fragment.webView!!, fragment)
            .createJsCall("registerShareData", "{\"title\":\"春季音乐节\",\"link\":\"https://h5.example/detail?id=3\"}", null)
            .onJsCall()
        shadowOf(Looper.getMainLooper()).idle()

        val shown = controller.get().shown!!
        assertEquals("春季音乐节", shown.title)
        // The fragment keeps the same ShareByWeb instance it handed to the host.
        assertSame(shown, fragment.shareData)
        // The page's "link" becomes the share media's url.
        assertEquals("https://h5.example/detail?id=3", ShareEventFactory.getShareMedia(shown).url)
    }

    @Test
    fun outsidePageLoadsItsLinkUnderItsTitle() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OutH5Activity::class.java)
            .putExtra("title", "投诉指引").putExtra("url", "https://outside.example/guide.html")
        val activity = Robolectric.buildActivity(OutH5Activity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The outside page is the BaseWebFragment placed in webViewContainer.
        val page = activity.supportFragmentManager.findFragmentById(R.id.webViewContainer) as BaseWebFragment
        assertEquals("https://outside.example/guide.html", shadowOf(page.webView!!).lastLoadedUrl)
        // The topbar's main title shows the intent's "title" extra.
        assertEquals("投诉指引", activity.findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.text.toString())
    }
}
