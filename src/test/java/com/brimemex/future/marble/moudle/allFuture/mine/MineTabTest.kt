/*
 * Hosts MineFragment in a bare HostActivity against the test backend, with the user set through a
 * session cookie and UserManager's local cache. The tests check that the server's official flag
 * shows a badge for a user cached as plain. They also check the user's name, post count and unread
 * notice count, and that viewing the notices clears that count. They then cover the daily sign-in
 * and adding a picture to the advice form. Finally, a logged-out user's tap must start the login
 * activity. Every activity built is kept in `opened`, so it is closed after the test.
 */
package com.brimemex.future.marble.moudle.allFuture.mine

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.activity.login.WanMeiLoginActivity
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.mine.notice.NotificationFragment
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.MineViewModel
import com.brimemex.future.marble.moudle.allFuture.report.AdviceFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * From the Mine tab: the user's data and counts, a like and a comment on the user's post
 * shown as unread notices until the notice page has shown it, the daily sign-in, and the advice row
 * opening the advice form (the user's feedbackAction link), where a picture is added; a logged-out user's
 * taps open the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    /**
     * Holds each controller built in a test, so `close` can shut them down when it ends.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        // Closing a controller takes its activity through to destruction, so no work of its own is
        // left running.
        opened.forEach { it.close() }
    }

    @Test
    fun anOfficialUserCachedAsPlainGetsTheBadge() {
        val backend = Backend.get()
        // The server marks user 62 as official, while the local cache set below holds only the id.
        // The badge can therefore only come from the server's data.
        backend.store.put("users", JSON.parseObject("{\"id\":62,\"name\":\"阿白\",\"official\":true,\"officialType\":\"ORGANIZATION\"}"))
        AHCookieManager.getInstance().saveCookie(backend.newSession(62))
        ApplicationManager.init(RuntimeEnvironment.getApplication() as Application)
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 62 })
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened.add(it) }.get()
        val mine = MineFragment()
        host.loadRootFragment(android.R.id.content, mine)
        // Waits for the certification icon, which appears only once the server's user data has
        // reached the page.
        waitUntil { mine.view?.findViewById<View>(R.id.icon_certification)?.visibility == View.VISIBLE }
        UserManager.getInstance().logout()
    }

    @Test
    fun showsTheUserAndNoticesSignsInAndOpensTheAdviceForm() {
        val backend = Backend.get()
        val store = backend.store
        store.put("users", JSON.parseObject("{\"id\":61,\"name\":\"阿青\",\"summary\":\"爱拍照\"}"))
        // The user's one post (9601). A like from user 2 and a first-level comment from user 3
        // under it become the two notices counted below.
        store.put("circles", JSON.parseObject("{\"id\":9601,\"socialType\":\"circle\",\"userId\":61,\"title\":\"湖边日落\"," +
                "\"createTime\":\"2026-06-01 18:00:00\",\"content\":[{\"type\":\"TEXT\",\"text\":\"好美\"}]}"))
        store.put("likes", JSON.parseObject("{\"userMsgId\":\"9601\",\"userId\":2,\"createTime\":\"2026-06-01 19:00:00\"}"))
        store.put("comments", JSON.parseObject("{\"id\":9602,\"socialId\":0,\"socialType\":\"circle\",\"commentLevel\":1,\"rootCommentId\":9601," +
                "\"parentCommentId\":9601,\"userId\":3,\"createTime\":\"2026-06-01 20:00:00\",\"content\":[{\"type\":\"TEXT\",\"text\":\"在哪拍的？\"}]}"))
        AHCookieManager.getInstance().saveCookie(backend.newSession(61))
        ApplicationManager.init(RuntimeEnvironment.getApplication() as Application)
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened.add(it) }.get()
        val mine = MineFragment()
        host.loadRootFragment(android.R.id.content, mine)
        // The name is the server's, so this wait also shows the page has loaded the user's data.
        waitUntil { mine.view != null && "阿青" == mine.requireView().findViewById<TextView>(R.id.tv_username).text.toString() }
        val view = mine.requireView()
        // one dynamic: the post
        assertEquals("1", view.findViewById<View>(R.id.ntv_trends).findViewById<TextView>(R.id.tv_number).text.toString())
        val count = view.findViewById<TextView>(R.id.tv_notice_count)
        waitUntil { count.visibility == View.VISIBLE }
        // Two unread notices: the like and the comment.
        assertEquals("2", count.text.toString())

        view.findViewById<View>(R.id.layout_notice).performClick()
        // The notice page must list both notices before going back, since showing them is what
        // marks them read.
        waitUntil { host.findFragment(NotificationFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.rv_notice)?.adapter?.itemCount == 2 }
        host.onBackPressed()
        // ViewModelProvider with the fragment as owner returns the fragment's own MineViewModel,
        // so this is the same red-dot data that drives the count view.
        val redDot = ViewModelProvider(mine).get(MineViewModel::class.java).redDot
        waitUntil { redDot.value?.noticeCount == 0L }
        // With the unread count at zero, the count view is hidden entirely, not set to "0".
        assertEquals(View.GONE, count.visibility)

        view.findViewById<View>(R.id.tv_sign_in).performClick()
        waitUntil { "已签到" == view.findViewById<TextView>(R.id.tv_sign_in).text.toString() }
        // Signing in stores exactly one gold record for the user, whose id is held as a string.
        assertEquals(1, store.find("goldRecords") { it.getString("userId") == "61" }.size)

        view.findViewById<View>(R.id.layout_advice).performClick()
        waitUntil { host.findFragment(AdviceFragment::class.java)?.view != null }
        val advice = host.findFragment(AdviceFragment::class.java)!!
        // Acts as the picture picker returning to the form with request code 100, result code 101
        // and the picture's "imageUrl". The form's picture list then holds one entry.
        advice.onActivityResult(100, 101, Intent().putExtra("imageUrl", "advice_1"))
        assertEquals(1, advice.requireView().findViewById<RecyclerView>(R.id.rv_picture).adapter!!.itemCount)
        val type = advice.requireView().findViewById<android.widget.RadioGroup>(R.id.type_group).getChildAt(0) as RadioButton
        type.performClick()
        // With a picture added and the first type chosen, the commit button is enabled.
        assertTrue(advice.requireView().findViewById<View>(R.id.tv_commit).isEnabled)
        UserManager.getInstance().logout()
    }

    @Test
    fun aLoggedOutUserIsSentToTheLoginScreen() {
        Backend.start()
        // Logged out first, so the page has no user when it opens.
        UserManager.getInstance().logout()
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened.add(it) }.get()
        val mine = MineFragment()
        host.loadRootFragment(android.R.id.content, mine)
        waitUntil { mine.view != null }
        // Drains pending work so the page's setup has finished before the tap.
        idle()
        mine.requireView().findViewById<View>(R.id.layout_notice).performClick()
        // The tap starts WanMeiLoginActivity instead of opening the notice page. This is read from
        // the next activity the host started.
        assertEquals(WanMeiLoginActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
