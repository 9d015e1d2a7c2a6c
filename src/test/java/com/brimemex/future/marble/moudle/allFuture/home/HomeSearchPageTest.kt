/*
 * Drives the home search page end to end from a fresh start. Tapping the home's search label adds
 * a HomeSearchFragment to the main tab fragment's child manager. Typing a query fills the results,
 * and an Enter press submits it so it is kept as history. A query with no match then shows the
 * no-result view. Emptying the input finally brings back the history list, which must hold the
 * submitted text.
 */
package com.brimemex.future.marble.moudle.allFuture.home

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.openHome
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.texts
import com.brimemex.future.marble.moudle.allFuture.home.search.HomeSearchFragment
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainFragment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * From the start, the home's search finds activities, channels and figures by name, shows
 * that a query found nothing, and keeps a searched text in its history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class HomeSearchPageTest {

    @After
    fun close() = AppRun.closeAll()

    @Test
    fun twoQueriesOneWithoutResultAndTheHistory() {
        Backend.start()
        val home = openHome(AppRun())
        home.requireView().findViewById<View>(R.id.tv_search).performClick()
        val tabs = home.parentFragment as AllFutureMainFragment
        // Read again on every call with `firstOrNull`, so the wait can poll before the page has
        // been added.
        val search = { tabs.childFragmentManager.fragments.filterIsInstance<HomeSearchFragment>().firstOrNull() }
        waitUntil { search()?.view != null }
        val page = search()!!.requireView()
        val input = page.findViewById<EditText>(R.id.et_search)
        input.setText("马拉松")
        waitUntil { texts(page.findViewById(R.id.search_result)).containsAll(listOf("城市马拉松", "马拉松")) }
        // Sends both halves of an Enter key press. This submission is what places the query in
        // history, which the final check relies on.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))

        input.setText("无此活动")
        waitUntil { page.findViewById<View>(R.id.no_result).visibility == View.VISIBLE }
        // An empty input switches the page from results back to the history list.
        input.setText("")
        waitUntil { page.findViewById<View>(R.id.ll_history).visibility == View.VISIBLE && texts(page.findViewById(R.id.ll_history)).contains("马拉松") }
    }
}
