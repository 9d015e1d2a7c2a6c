/*
 * Checks the celebrity channel through the real screens against the fake Backend. User 74 logs in,
 * the home opens, and the channel link opens the follow page inside ChannelModelActivity. follow()
 * taps a row's follow button with synthesized touch events, first in the search results and then
 * in a region list, and each tap must add one follow for user 74 on the server. Opening the
 * channel must then give a tab for each followed celebrity. The second test recreates the follow
 * page in HostActivity and waits for its visible region list to fill again. After each test, every
 * activity is closed and the user is logged out.
 */
package com.brimemex.future.marble.moudle.allFuture.celebrity

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.moudle.allFuture.celebrity.ui.CelebrityChannelFragment
import com.brimemex.future.marble.moudle.allFuture.celebrity.ui.CelebrityFollowFragment
import com.brimemex.future.marble.moudle.allFuture.celebrity.ui.CelebritySearchFragment
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.openHome
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.texts
import com.brimemex.future.marble.moudle.allFuture.template.CategoryChannelFragment
import com.brimemex.future.marble.moudle.allFuture.template.ChannelModelActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start, the celebrity channel's link opens its follow page first; a celebrity
 * found by the search and one of the list are followed, and the channel then shows them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class CelebrityChannelTest {

    /** A tap on the row's follow button (the lists take taps through an item touch listener). */
    private fun follow(list: RecyclerView, name: String) {
        // The list fills asynchronously, so the test waits until the name is shown before looking
        // for its row.
        waitUntil { texts(list).contains(name) }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(name) }
        val button = row.findViewById<View>(R.id.fb_follow)
        // The button's centre is computed in screen coordinates. For example, a 80×40 button at
        // (100, 600) gives (140, 620).
        val at = IntArray(2).also { button.getLocationOnScreen(it) }
        val origin = IntArray(2).also { list.getLocationOnScreen(it) }
        val now = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart, both using the same down time, so together they form one
        // tap.
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to now, MotionEvent.ACTION_UP to now + 50)) {
            // screen coordinates as the raw ones, the list's own as the event's
            val event = MotionEvent.obtain(now, time, action, at[0] + button.width / 2f, at[1] + button.height / 2f, 0)
            // The raw coordinates stay on screen while the event's own are moved into the list's
            // frame. With the list at (0, 200), the example becomes (140, 420).
            event.offsetLocation(-origin[0].toFloat(), -origin[1].toFloat())
            // The event goes to the list, not the button, so the list's item touch listener
            // receives it.
            list.dispatchTouchEvent(event)
        }
    }

    @After
    fun logOut() {
        AppRun.closeAll()
        HomeFeedTest.logOut()
    }

    @Test
    fun followFromTheSearchAndTheListThenBrowse() {
        val backend = Backend.get()
        // The user id 74 here is the one the follow counts below filter on.
        HomeFeedTest.logIn(backend, 74)
        val run = AppRun()
        openHome(run)
        // The link names the starCalendar channel, so the test waits until that channel is known.
        waitUntil { AllFutureManager.getChannelByCode("starCalendar") != null }
        run.launch("marble:///templateChannel?channelCode=starCalendar")
        val page = run.top as ChannelModelActivity
        // A function rather than a value, so each call looks the fragment up again.
        val followPage = { page.findFragment(CelebrityFollowFragment::class.java) }
        waitUntil { followPage()?.view != null }

        followPage()!!.requireView().findViewById<View>(R.id.search_hint).performClick()
        val search = { page.findFragment(CelebritySearchFragment::class.java) }
        waitUntil { search()?.view != null }
        search()!!.requireView().findViewById<EditText>(R.id.et_search).setText("艾米")
        follow(search()!!.requireView().findViewById(R.id.rv_star), "艾米丽")
        waitUntil { backend.store.find("follows") { it.getString("userId") == "74" }.size == 1 }
        // Back leaves the search page and returns to the follow page.
        page.onBackPressed()
        idle()

        // The follow page shows one region list at a time, in whichever child fragment is visible.
        val list = followPage()!!.childFragmentManager.fragments.first { it.isVisible }.requireView().findViewById<RecyclerView>(R.id.rv_star)
        follow(list, "林未来")
        waitUntil { backend.store.find("follows") { it.getString("userId") == "74" }.size == 2 }
        followPage()!!.requireView().findViewById<View>(R.id.btn_open).performClick()
        // the channel's tabs: the hot one, one for each celebrity followed, and "add"
        val channel = { page.supportFragmentManager.fragments.filterIsInstance<CelebrityChannelFragment>().lastOrNull { it.isVisible } }
        waitUntil { channel()?.view != null && channel()!!.childFragmentManager.fragments.filterIsInstance<CategoryChannelFragment>().size == 3 }
        // Three channel fragments but four tabs, the "add" tab having no fragment.
        assertEquals(4, channel()!!.requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount)
        // The followed celebrity's content must appear in the channel.
        waitUntil { texts(channel()!!.requireView()).contains("林未来 巡回演唱会") }
    }

    @Test
    fun theFollowPageIsRecreatedWithItsRegionLists() {
        Backend.start()
        val controller = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup()
        // newInstance(false, null) builds the page from arguments alone, which is what recreation
        // relies on.
        controller.get().loadRootFragment(android.R.id.content, CelebrityFollowFragment.newInstance(false, null))
        idle()
        // as the system does after a rotation: the fragments are made again from their arguments
        controller.recreate()
        // single() also checks that recreation left exactly one follow page, not two.
        val followPage = controller.get().supportFragmentManager.fragments.filterIsInstance<CelebrityFollowFragment>().single()
        waitUntil { followPage.childFragmentManager.fragments.firstOrNull { it.isVisible }?.view?.let { texts(it).contains("林未来") } == true }
        // Closes the activity so its late work does not reach the next test.
        controller.close()
    }
}
