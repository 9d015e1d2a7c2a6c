/*
 * Each test makes an EmptyActivity the current screen and lets SchemeHandler handle the stored
 * action link of activity 101. It then builds the article activity from the intent that link
 * started, and every controller goes into opened for close to shut down. The first test logs user
 * 1 into both UserManager classes and plays the web page's part by emitting bridge events. The
 * second rewrites the stored record of activity 101 into a game with one video and restores it in
 * finally.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentDialog
import com.brimemex.future.marble.moudle.allFuture.mine.EmptyActivity
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.DetailHeaderFragment
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments.GameHeaderFragment
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments.MusicFestivalHeaderFragment
import com.brimemex.future.marble.moudle.video.view.controlview.VideoControlView
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * An activity's card link opens its article page with the native header of its template;
 * once the page hands over its detail data the bottom bar shows, and a logged-in user's comment
 * from it is stored as the activity's comment. A game's header shows its selected video in a player.
 */
@RunWith(RobolectricTestRunner::class)
class ArticlePageTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    @Test
    fun commentsOnAnActivityFromItsArticlePage() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        // The page is opened with user 1 logged in to both managers, the all-future one with an
        // edited profile.
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 1; isInfoEdited = true })
        com.brimemex.future.marble.manager.UserManager.getInstance().saveUserInfoNative(
            com.brimemex.future.marble.moudle.user.model.bean.UserInfo().apply { userId = "1"; phone = "13800000000" })
        ApplicationManager.init(RuntimeEnvironment.getApplication() as Application)
        val current = Robolectric.buildActivity(EmptyActivity::class.java).setup().also { opened.add(it) }.get()
        val action = backend.store.first("activities") { it.getLongValue("id") == 101L }!!.getString("action")
        SchemeHandler.getInstance().handleLink(action, true, 22)
        val page = Robolectric.buildActivity(AllFutureH5ArticleActivity::class.java, shadowOf(current).nextStartedActivity).setup().also { opened.add(it) }.get()
        val header = page.supportFragmentManager.findFragmentById(R.id.header_fragment_container) as DetailHeaderFragment
        // The header container's DetailHeaderFragment adds its template header as a child later,
        // so the test waits for the music festival one.
        waitUntil { header.childFragmentManager.findFragmentById(R.id.header_fragment) is MusicFestivalHeaderFragment }

        // The WebView's JavaScript interface named allhistory is the BridgeManager; emit on it
        // delivers messages as the page would.
        val bridge = shadowOf(page.webFragment.webView!!).getJavascriptInterface("allhistory") as BridgeManager
        // the loaded page asks for its native comments, then hands over its detail data
        bridge.emit("loadFinish", "{}", null)
        waitUntil { page.normalCommentSubAdapter != null }
        // content is itself a JSON string inside the JSON payload, hence the double escaping; it
        // carries id 101 and a title.
        bridge.emit("getDetailData", "{\"content\":\"{\\\"id\\\":101,\\\"title\\\":\\\"夏日草莓节\\\"}\"}", null)
        waitUntil { page.findViewById<View>(R.id.sale_bottom_bar).visibility == View.VISIBLE }
        // the first tap scrolls to the comments, the next opens the comment box
        page.findViewById<TextView>(R.id.text_comment_sale).performClick()
        idle()
        page.findViewById<TextView>(R.id.text_comment_sale).performClick()
        idle()
        val dialog = page.supportFragmentManager.findFragmentByTag("shortCommentDialog") as PostCommentDialog
        dialog.requireView().findViewById<EditText>(R.id.et_input).setText("一起去草莓节")
        dialog.requireView().findViewById<View>(R.id.btn_post).performClick()
        // The post is stored as a circle, not a comment, keyed by social id 101 and user 1.
        waitUntil { backend.store.first("circles") { it.getLongValue("socialId") == 101L && it.getString("userId") == "1" } != null }
        assertEquals("activity", backend.store.first("circles") { it.getLongValue("socialId") == 101L }!!.getString("socialType"))
        // The test waits for the loading indicator to close before logging the user out.
        waitUntil { !LoadingHelper.isShowing() }
        UserManager.getInstance().logout()
    }

    @Test
    fun aGameHeadersVideoIsShownInItsPlayer() {
        val backend = Backend.get()
        val stored = backend.store.first("activities") { it.getLongValue("id") == 101L }!!
        // The clone is the saved original; finally clears and refills the same object, so holders
        // of that record see it as before.
        val before = stored.clone() as JSONObject
        // The player must end up with exactly this string: the base URL with its scheme changed to
        // https.
        val url = backend.baseUrl().replace("http:", "https:") + "/videos/101.mp4"
        stored["templateChannelCode"] = "game"
        // One VIDEO item with its URL, a thumbnail on the backend and a 30 second duration, which
        // the game header should show in its player.
        stored["media"] = JSON.parseArray("[{\"type\":\"VIDEO\",\"video\":{\"url\":\"$url\",\"thumb\":\"${backend.baseUrl()}/images/cover_101.png\",\"duration\":30}}]")
        try {
            ApplicationManager.init(RuntimeEnvironment.getApplication() as Application)
            val current = Robolectric.buildActivity(EmptyActivity::class.java).setup().also { opened.add(it) }.get()
            SchemeHandler.getInstance().handleLink(stored.getString("action"), true, 22)
            val page = Robolectric.buildActivity(AllFutureH5ArticleActivity::class.java, shadowOf(current).nextStartedActivity).setup().also { opened.add(it) }.get()
            val header = page.supportFragmentManager.findFragmentById(R.id.header_fragment_container) as DetailHeaderFragment
            // The fragment's view, not just the fragment, is awaited because the video container
            // is read from it.
            waitUntil { (header.childFragmentManager.findFragmentById(R.id.header_fragment) as? GameHeaderFragment)?.view != null }
            // the selected video stands in the header's player, not in an empty area
            val video = header.childFragmentManager.findFragmentById(R.id.header_fragment)!!.requireView().findViewById<ViewGroup>(R.id.videoContainer)
            assertEquals(View.VISIBLE, video.visibility)
            // Exactly one VideoControlView child must sit in the container, holding the URL set in
            // media.
            assertEquals(url, (0 until video.childCount).map { video.getChildAt(it) }.filterIsInstance<VideoControlView>().single().videoModel.videoUrl)
        } finally {
            stored.clear()
            stored.putAll(before)
        }
    }
}
