/*
 * One long test walks an event page for user 13 against the in-process Backend. It rebuilds the
 * H5DetailActivity that EventDetailSchemeActivity launches and waits for the header address. It
 * posts a comment through PostCommentDialog and checks the "circles" store, then long-presses
 * another user's comment to reach ReportActivity, and opens and closes the share popup. It then
 * calls the page's "allhistory" JavaScript bridge with map, tel, interested and session messages,
 * judging each by its effect. Last, the bottom sign-up action leads through
 * RegProductSelectFragment to EditRegistryFragment.
 */
package com.brimemex.future.activity.detail

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.amap.api.navi.AmapNaviPage
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.registry.EditRegistryFragment
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentDialog
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog
import com.brimemex.future.marble.moudle.allFuture.common.h5.BridgeManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.report.ReportActivity
import com.gartanex.easeim.session.chat.activity.ChatActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * An event's detail page: the event's link opens it from the server with its native header;
 * a comment posted from its bottom bar joins its comments, and a comment can be reported; the share
 * button opens the share panel; the page's calls reach the app (navigation to the place, the place's
 * phone, "wanna go", the group chat); and the open sign-up of the bottom bar leads to the sign-up form.
 */
@RunWith(RobolectricTestRunner::class)
class H5DetailActivityTest {

    private val pages = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        pages.forEach { it.close() }
    }

    @Test
    fun anEventsPageShowsItsEventTakesCommentsAndAnswersThePagesCalls() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(13))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 13; isInfoEdited = true })
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(EventDetailSchemeActivity::class.java,
                Intent(app, EventDetailSchemeActivity::class.java).putExtra("intent_param_1", 2001L)).setup().also { pages.add(it) }
        var started: Intent? = null
        // Takes whatever activity starts first and builds H5DetailActivity from it; the later
        // waits filter by class name instead.
        waitUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        val activity = Robolectric.buildActivity(H5DetailActivity::class.java, started).setup().also { pages.add(it) }.get()
        waitUntil { activity.findViewById<TextView?>(R.id.tv_address_top)?.text?.toString() == "朝阳区工体北路 8 号" }

        waitUntil { activity.normalCommentSubAdapter != null }
        // The comment count before posting; the post counts as shown once the adapter holds
        // exactly one more item.
        val comments = activity.normalCommentSubAdapter!!.data.size
        activity.findViewById<TextView>(R.id.text_comment_activity).performClick()
        // Runs the main looper so the dialog fragment opened by the click is committed before it
        // is looked up by its tag.
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("shortCommentDialog") as PostCommentDialog
        dialog.requireView().findViewById<EditText>(R.id.et_input).setText("周六见")
        dialog.requireView().findViewById<View>(R.id.btn_post).performClick()
        waitUntil { activity.normalCommentSubAdapter!!.data.size == comments + 1 }
        // The posted comment must also be stored as a "circles" row for social id 2001 and user
        // "13".
        assertNotNull(backend.store.first("circles") { it.getLongValue("socialId") == 2001L && it.getString("userId") == "13" })

        // a long press on another user's comment offers its report
        val other = activity.normalCommentSubAdapter!!.data.indexOfFirst { !it.isCanDelete }
        // The chosen comment is found as the first item the user cannot delete; its card view can
        // be null or hidden until the row is bound, so it is polled.
        var card: View? = null
        waitUntil { activity.normalCommentSubAdapter!!.getViewByPosition(other, R.id.cardContentView)?.takeIf { it.isShown }.also { card = it } != null }
        // The touch point is the card's centre in screen coordinates; for example, a card at (0,
        // 400) sized 1080 by 300 gives x 540 and y 550.
        val at = IntArray(2).also { card!!.getLocationOnScreen(it) }
        val x = at[0] + card!!.width / 2f
        val y = at[1] + card!!.height / 2f
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0))
        // Advancing looper time by one second between down and up passes the platform long-press
        // timeout, so the release ends a long press rather than a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        // The report choice is found among the popup's children by its label; every child is cast
        // to TextView, so a child of another type would make this throw.
        val bubble = shadowOf(app).latestPopupWindow.contentView as ViewGroup
        (0 until bubble.childCount).map { bubble.getChildAt(it) as TextView }.first { it.text == "举报" }.performClick()
        // The ReportActivity intent must carry the chosen comment's id as "intent_param_2"; with a
        // default of 0, a missing extra does not match.
        waitUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == ReportActivity::class.java.name }
                ?.getLongExtra("intent_param_2", 0) == activity.normalCommentSubAdapter!!.data[other].id }

        // The top bar's right image opens the share panel, which is dismissed so that it does not
        // sit over the steps that follow.
        activity.findViewById<TopbarLayout>(R.id.topbar).img_right.performClick()
        waitUntil { shadowOf(app).latestPopupWindow?.isShowing == true }
        shadowOf(app).latestPopupWindow.dismiss()

        // emit calls the bridge object the page registered as "allhistory", the way page script
        // would, with a JSON string argument and no callback.
        val bridge = shadowOf(activity.webFragment.webView).getJavascriptInterface("allhistory") as BridgeManager
        bridge.emit("map", "{\"title\":\"迷雾剧本馆\",\"latitude\":39.937,\"longitude\":116.4551}", null)
        // The map call is judged by the destination name that AmapNaviPage was last asked to
        // navigate to.
        waitUntil { AmapNaviPage.getInstance().lastParams?.end?.name == "迷雾剧本馆" }

        bridge.emit("tel", "{\"phones\":[\"010-66668888\"]}", null)
        // The tel call is judged by an ActionSheetDialog appearing among the web fragment's child
        // fragments.
        waitUntil { activity.webFragment.childFragmentManager.fragments.any { it is ActionSheetDialog } }

        bridge.emit("interested", "{\"id\":\"2001\",\"flag\":\"1\"}", null)
        // Judged by the "interests" row for user "13" and event 2001.
        waitUntil { backend.store.first("interests") { it.getString("userId") == "13" && it.getLongValue("eventId") == 2001L } != null }

        bridge.emit("session", "{\"sessionType\":\"group\",\"sessionId\":\"group-701\"}", null)
        waitUntil { shadowOf(app).nextStartedActivity?.component?.className == ChatActivity::class.java.name }

        // the event's sign-up is open: a place is picked, then the sign-up form opens
        assertEquals("报名", activity.findViewById<TextView>(R.id.single_action_sale).text.toString())
        // Tapping the single bottom action first shows RegProductSelectFragment; the wait also
        // needs its view before items can be read.
        activity.findViewById<View>(R.id.action_single_btn_area).performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is RegProductSelectFragment && it.view != null } }
        val select = activity.supportFragmentManager.fragments.first { it is RegProductSelectFragment }.requireView()
        // The first item is picked before confirming with bottom_btn; the sign-up form is waited
        // for only after both taps.
        select.findViewById<ViewGroup>(R.id.product_items).getChildAt(0).performClick()
        select.findViewById<View>(R.id.bottom_btn).performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is EditRegistryFragment } }
        UserManager.getInstance().logout()
    }
}
