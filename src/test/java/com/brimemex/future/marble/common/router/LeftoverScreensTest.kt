package com.brimemex.future.marble.common.router

import android.content.Intent
import backend.Backend
import com.amap.api.maps.MapView
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.AppRun
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.activity.LocationMapActivity
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.map.map.MapTestActivity
import com.brimemex.future.marble.moudle.allFuture.mine.EmptyActivity
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The empty page opens from its route `/empty` on the main screen and its back closes it; the map
 * test page and the location map, which nothing in the app starts, show their map.
 */
@RunWith(RobolectricTestRunner::class)
class LeftoverScreensTest {

    @After
    fun close() = AppRun.closeAll()

    @Test
    fun theLeftoverScreensOpen() {
        Backend.start()
        val run = AppRun()
        run.launch("marble:///empty")
        val empty = run.activities.filterIsInstance<EmptyActivity>().single()
        // The main screen must come before the empty page in run.activities; the range excludes
        // the empty page's own index.
        assertTrue(run.activities.indexOfFirst { it is AllFutureMainActivity } in 0 until run.activities.indexOf(empty))
        empty.findViewById<TopbarLayout>(R.id.top_bar).img_left.performClick()
        assertTrue(empty.isFinishing)

        val app = RuntimeEnvironment.getApplication()
        run.start(Intent(app, MapTestActivity::class.java))
        // This page keeps its map inside mapFragment, so the MapView is looked up in that
        // fragment's view.
        assertNotNull((run.top as MapTestActivity).mapFragment.requireView().findViewById<MapView>(R.id.mapView).map)
        run.start(Intent(app, LocationMapActivity::class.java))
        assertNotNull((run.top as LocationMapActivity).findViewById<MapView>(R.id.mapView).map)
    }
}
