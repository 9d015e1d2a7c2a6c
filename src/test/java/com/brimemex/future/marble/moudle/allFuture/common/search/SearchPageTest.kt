/*
 * Opens the category search page in a host activity and checks two things: typed text fills the
 * results from the server, and tapping a result hands its link to the router. A route factory is
 * inserted first; it records every URL it receives and returns null. The page then runs in a real
 * fragment, the text is set on the search box, and the test waits for two rows before sending a
 * touch to the second one.
 */
package com.brimemex.future.marble.moudle.allFuture.common.search

import android.app.Application
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.AHcommon.SearchLayout
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.common.router.RouteFactory
import com.brimemex.future.marble.common.router.Router
import com.brimemex.future.marble.moudle.allFuture.common.search.ui.SearchFragment
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryDisplayInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SearchPageTest {

    private var opened: ActivityController<*>? = null

    /** Its page goes: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened?.close()
    }

    @Test
    fun typedTextIsSearchedAndATappedResultOpensItsLink() {
        // Called before the page is built, so the backend exists by the time the search request is
        // sent.
        Backend.get()
        ApplicationManager.init(RuntimeEnvironment.getApplication() as Application)
        val handed = mutableListOf<String>()
        // The factory returns null after recording, so handed lists exactly the URLs the page
        // passed to the router.
        Router.insertFactory(object : RouteFactory {
            override fun handleUrl(url: Uri): Route? { handed += url.toString(); return null }
        })
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened = it }.get()
        val category = CategoryBean().apply {
            // Tag 41 is the category searched; for 音乐 the server is expected to answer with two
            // rows, 城市夜跑音乐会 second.
            commonTagId = 41
            displayInfo = CategoryDisplayInfo().apply { searchPlaceHolder = "搜索" }
        }
        val fragment = SearchFragment.newInstance(category)
        host.loadRootFragment(android.R.id.content, fragment)
        idle()
        val page = fragment.requireView()
        // Focus is requested before the text is set, as when a user types into the box.
        page.findViewById<SearchLayout>(R.id.layout_search).editText.apply { requestFocus(); setText("音乐") }
        val list = page.findViewById<RecyclerView>(R.id.search_result)
        waitUntil { list.childCount == 2 }
        assertEquals("城市夜跑音乐会", list.getChildAt(1).findViewById<TextView>(R.id.item_name).text.toString())
        val row = list.getChildAt(1)
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart at the row's centre, in the list's coordinates, make a tap
        // on that row.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Exactly one URL reaches the router: the second result's link.
        assertEquals(listOf("/activityDetail?id=2"), handed)
    }
}
