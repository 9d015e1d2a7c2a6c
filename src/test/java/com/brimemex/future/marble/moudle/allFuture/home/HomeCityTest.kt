/*
 * Runs the home screen's city picker in Robolectric along two paths. In the first, the home's
 * location label opens a LocationFragment inside the main tab fragment's child manager, and `pick`
 * searches for a city and taps it. The test then checks that the label and the LocationManager
 * singleton's selection both changed. Next, the recommend web page's JavaScript bridge asks twice
 * to change region, each answered by a pick, and the script evaluated back into the page must name
 * the last city and its id. The second test rebuilds a HomeWebFragment from a copy of its
 * arguments and compares loaded URLs.
 */
package com.brimemex.future.marble.moudle.allFuture.home

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureWebFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.BridgeManager
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.openHome
import com.brimemex.future.marble.moudle.allFuture.home.feed.HomeWebFragment
import com.brimemex.future.marble.moudle.allFuture.home.location.LocationFragment
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * From the start, the home's city opens the city page, whose pick closes it and becomes the
 * home's city; the recommend web page's call to change the region opens it too (over the notice that
 * the device's location is off), and the pick closes it and answers the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class HomeCityTest {

    /**
     * Expects the picker to be opening already. Waits until exactly one LocationFragment with a
     * view exists, types the query into its search box, taps the first result row once it holds
     * the query, then checks the picker has closed.
     */
    private fun pick(tabs: AllFutureMainFragment, query: String) {
        // The fragment list is read again on every call because the picker is added
        // asynchronously, so a list captured once would stay empty or stale.
        val page = { tabs.childFragmentManager.fragments.filterIsInstance<LocationFragment>() }
        waitUntil { page().size == 1 && page()[0].view != null }
        val search = page()[0].requireView().findViewById<EditText>(R.id.et_search)
        search.requestFocus()
        search.setText(query)
        val results = page()[0].requireView().findViewById<RecyclerView>(R.id.rv_search_result)
        // The first row must contain the query itself, so a row left over from an earlier list is
        // never the one tapped.
        waitUntil { results.childCount > 0 && HomeFeedTest.texts(results.getChildAt(0)).contains(query) }
        results.getChildAt(0).performClick()
        // Drains the main looper so the picker's removal has run before the emptiness check.
        idle()
        assertTrue(page().isEmpty())
    }

    /**
     * AppRun.closeAll runs after each test, so the next test does not start with this one's
     * screens open.
     */
    @After
    fun close() = AppRun.closeAll()

    @Test
    fun aPickedCityClosesThePageAndIsHandedBack() {
        Backend.start()
        val home = openHome(AppRun())
        // The home's parent is the main tab fragment, and the picker is added to that fragment's
        // child manager, which is why `pick` takes it instead of the home.
        val tabs = home.parentFragment as AllFutureMainFragment
        val location = home.requireView().findViewById<TextView>(R.id.tv_location)
        location.performClick()
        pick(tabs, "成都")
        assertEquals("成都", location.text.toString())
        assertEquals("成都", LocationManager.getInstance().selectedLocation.name)

        // Index 1 is the second HomeWebFragment among the home's children, the page whose bridge
        // is driven below.
        val web = home.childFragmentManager.fragments.filterIsInstance<HomeWebFragment>()[1]
        val webView = (web.childFragmentManager.findFragmentById(R.id.webfragment) as AllFutureWebFragment).webView!!
        // The bridge is the object the WebView registered under the name "allhistory". Calling
        // `emit` with "changeRegion" and the callback name "onRegion" acts as the page's own
        // request.
        val bridge = shadowOf(webView).getJavascriptInterface("allhistory") as BridgeManager
        // Each round opens the picker through the bridge and closes it with a pick, so the page is
        // answered twice and only the last answer names the second city.
        for (city in listOf("上海", "杭州")) {
            bridge.emit("changeRegion", null, "onRegion")
            pick(tabs, city)
        }
        // The answer reaches the page as evaluated JavaScript. Once it names the last city, it
        // must also carry the selected city's id after an escaped quote (regionId\":), because the
        // JSON sits inside a script string.
        waitUntil { shadowOf(webView).lastEvaluatedJavascript?.contains("杭州") == true }
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("regionId\\\":${LocationManager.getInstance().selectedLocation.id}"))
        // Puts the shared singleton back to the default city so later tests do not inherit the
        // pick.
        LocationManager.getInstance().selectedLocation = City.beiJing()
    }

    @Test
    fun theWebPageRecreatedFromItsArgumentsLoadsItsPageAgain() {
        Backend.start()
        val home = openHome(AppRun())
        val web = home.childFragmentManager.fragments.filterIsInstance<HomeWebFragment>()[1]
        val page = { f: HomeWebFragment -> (f.childFragmentManager.findFragmentById(R.id.webfragment) as AllFutureWebFragment).webView!! }
        // as the system does after a rotation or a process death: the no-argument constructor and the saved arguments
        val again = HomeWebFragment().apply { arguments = Bundle(web.arguments) }
        // commitNow adds the copy at once over the activity's content, and the following idle lets
        // it build its child web page and start loading.
        home.requireActivity().supportFragmentManager.beginTransaction().add(android.R.id.content, again).commitNow()
        idle()
        // Equal last-loaded URLs show that the arguments alone are enough for the rebuilt page to
        // find its address.
        assertEquals(shadowOf(page(web)).lastLoadedUrl!!, shadowOf(page(again)).lastLoadedUrl)
    }
}
