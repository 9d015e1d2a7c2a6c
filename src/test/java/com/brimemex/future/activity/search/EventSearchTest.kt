package com.brimemex.future.activity.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.SearchLayout
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * Searching events lists those whose title holds the text; a text that matches nothing
 * shows the empty state.
 */
@RunWith(RobolectricTestRunner::class)
class EventSearchTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    @Test
    fun findsEventsByTitleAndShowsEmptyStateForNoMatch() {
        Backend.get()
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val search = HomeSearchFragment.newInstance()
        host.loadRootFragment(android.R.id.content, search)
        waitUntil { search.view != null }
        val input = search.requireView().findViewById<SearchLayout>(R.id.layout_search).editText
        val results = search.requireView().findViewById<RecyclerView>(R.id.search_result)

        input.setText("徒步")
        waitUntil { (results.adapter as HomeSearchEventAdapter).data.isNotEmpty() }
        assertEquals(listOf("香山秋日徒步"), (results.adapter as HomeSearchEventAdapter).data.map { it.title })

        input.setText("火星露营")
        waitUntil { search.requireView().findViewById<View>(R.id.no_result).visibility == View.VISIBLE }
        assertEquals(0, results.adapter!!.itemCount)
    }
}
