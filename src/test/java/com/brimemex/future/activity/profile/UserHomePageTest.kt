/*
 * Opens user home pages against the in-memory Backend and checks what they load from it and write
 * back to it. signIn gives the cookie manager and the user manager the same user id before any
 * page starts. Expected names, intros, fan counts and follows are read from the backend store, not
 * written into the test, so the checks hold for whatever data the store holds. The other user's
 * page is opened with actionStart, and its intent is taken from the host to build
 * UserHomePageActivity. One's own page is loaded as a root fragment instead.
 */
package com.brimemex.future.activity.profile

import android.view.View
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FeedCardAdapter
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.TidingAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.android.controller.ActivityController

/**
 * Another user's home page shows their info, the events they go to and their dynamics, and
 * follows them; on one's own page the intro and birthday are edited and saved to the server.
 */
@RunWith(RobolectricTestRunner::class)
class UserHomePageTest {

    /**
     * Holds every controller a test builds, so close can shut each one down.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    /**
     * The shared backend; tests read its store to get expected values and to see what the app
     * wrote.
     */
    private val backend = Backend.get()

    /**
     * Saves a session cookie from the backend for userId and native user info with the same id, so
     * requests and local checks both see the same user.
     */
    private fun signIn(userId: Long) {
        AHCookieManager.getInstance().saveCookie(backend.newSession(userId))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = userId })
    }

    @Test
    fun showsAnotherUsersInfoEventsAndDynamicsAndFollowsThem() {
        signIn(6001)
        val owner = backend.store.first("users") { it.getLongValue("id") == 6002L }
        // Counts follows to 6002 with attentionType 0; with, say, 3 such records the label must
        // read "3粉丝".
        val fans = backend.store.find("follows") { it.getLongValue("toId") == 6002L && it.getIntValue("attentionType") == 0 }.size
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        UserHomePageActivity.actionStart(host, 6002)
        // actionStart only records the intent on the host; the page itself is built from that
        // intent, taken with nextStartedActivity.
        val page = Robolectric.buildActivity(UserHomePageActivity::class.java, shadowOf(host).nextStartedActivity).setup().also { opened.add(it) }.get()
        val root = page.window.decorView
        // The name is loaded from the server, so its arrival is what the test waits for before
        // reading the other fields.
        waitUntil { root.findViewById<TextView>(R.id.tv_name)?.text.toString() == owner.getString("name") }
        assertEquals(owner.getString("summary"), root.findViewById<TextView>(R.id.tv_intro).text.toString())
        assertEquals("${fans}粉丝", root.findViewById<TextView>(R.id.tv_fans).text.toString())

        // Both tabs are children of UserHomePageFragment, so they are looked up in its child
        // fragment manager.
        val tabs = page.supportFragmentManager.fragments.first { it is UserHomePageFragment }.childFragmentManager
        // Returns the adapter of a fragment's rv_feed list, or null while the fragment or its view
        // is missing, so the waits below simply retry.
        fun list(fragment: Fragment?) = fragment?.view?.findViewById<RecyclerView>(R.id.rv_feed)?.adapter
        waitUntil { (list(tabs.fragments.firstOrNull { it is UserFeedFragment }) as FeedCardAdapter?)?.data?.any { it.id == 2002L } == true }
        // Moving the pager to index 1 shows the dynamics tab; only after that does the wait look
        // for UserTidingFragment.
        root.findViewById<ViewPager>(R.id.vp_container).currentItem = 1
        waitUntil {
            (list(tabs.fragments.firstOrNull { it is UserTidingFragment }) as TidingAdapter?)?.data
                ?.any { it.newsType == "FOLLOWING_USER" && it.newsContent.title == "林小鹿" } == true
        }

        root.findViewById<View>(R.id.btn_follow).performClick()
        // Clicking follow passes once the store holds a follow record from 6001 to 6002.
        waitUntil { backend.store.first("follows") { it.getLongValue("userId") == 6001L && it.getLongValue("toId") == 6002L } != null }
    }

    @Test
    fun keepsOnePageWhenRecreated() {
        signIn(6001)
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        UserHomePageActivity.actionStart(host, 6002)
        val page = Robolectric.buildActivity(UserHomePageActivity::class.java, shadowOf(host).nextStartedActivity).setup().also { opened.add(it) }
        page.recreate()
        // Exactly one home fragment must exist after recreation; a restored fragment plus a newly
        // added one would give 2.
        assertEquals(1, page.get().supportFragmentManager.fragments.count { it is UserHomePageFragment })
    }

    @Test
    fun editsTheIntroAndBirthdayOnTheOwnPage() {
        signIn(6001)
        val me = backend.store.first("users") { it.getLongValue("id") == 6001L }
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        // Built without a user id and loaded as root, this is the signed-in user's own page, which
        // has the edit button.
        val page = UserHomePageFragment.newInstance()
        host.loadRootFragment(android.R.id.content, page)
        waitUntil { page.view != null }
        page.requireView().findViewById<View>(R.id.btn_edit).performClick()
        // Set inside the wait below, which returns false until the edit fragment has been added.
        lateinit var info: EditInfoFragment
        waitUntil {
            info = host.supportFragmentManager.fragments.filterIsInstance<EditInfoFragment>().firstOrNull() ?: return@waitUntil false
            // Waits until the stored intro is shown, so the page has loaded before anything is
            // edited.
            info.view?.findViewById<TextView>(R.id.tv_desc_value)?.text.toString() == me.getString("summary")
        }

        info.requireView().findViewById<View>(R.id.tv_desc_label).performClick()
        waitUntil { host.supportFragmentManager.fragments.any { it is SummaryFragment && it.view != null } }
        val summary = host.supportFragmentManager.fragments.first { it is SummaryFragment }.requireView()
        // The page asks for the keyboard 200 ms after it opens; the user types after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        summary.findViewById<EditText>(R.id.et_summary).setText("想去的活动都记在这里")
        summary.findViewById<View>(R.id.tv_save).performClick()
        waitUntil { info.view?.findViewById<TextView>(R.id.tv_desc_value)?.text.toString() == "想去的活动都记在这里" }
        // Reads the record fetched at the start, so this passes only if the store updates that
        // same record.
        assertEquals("想去的活动都记在这里", me.getString("summary"))

        info.requireView().findViewById<View>(R.id.tv_birth_label).performClick()
        // The birthday picker opens in a popup window; the wait goes on until its year wheel
        // exists.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.picker_year) != null }
        val picker = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The wheels turn to the default date once laid out; the user confirms it.
        idle()
        // Returns the wheel's item at its current position, i.e. the value the user would confirm.
        fun chosen(id: Int) = picker.findViewById<WheelPicker>(id).let { it.data[it.currentItemPosition] }
        val date = "${chosen(R.id.picker_year)}-${chosen(R.id.picker_month)}-${chosen(R.id.picker_day)}"
        // Months and days are not zero-padded, so the default reads "1980-1-1".
        assertEquals("1980-1-1", date)
        picker.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { info.requireView().findViewById<TextView>(R.id.tv_birth_value).text.toString() == date }
        // The server stores the date with a midnight time, e.g. "1980-1-1 00:00:00".
        assertEquals("$date 00:00:00", me.getString("birthday"))
    }
}
