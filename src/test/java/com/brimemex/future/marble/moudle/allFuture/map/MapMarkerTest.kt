package com.brimemex.future.marble.moudle.allFuture.map

import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.amap.api.maps.MapView
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMarkerType
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.AFGaoDeMarkerDelegate
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.AFGaodeMapDelegate
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.Util
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The events map: the events' markers stand at their places; a tapped marker is selected and
 * reported once (tapping it again does nothing), and tapping another moves the selection.
 */
@RunWith(RobolectricTestRunner::class)
class MapMarkerTest {

    @Test
    fun aTappedMarkerIsSelectedOnceAndAnotherTapMovesTheSelection() {
        ApplicationManager.init(RuntimeEnvironment.getApplication())
        val mapView = MapView(RuntimeEnvironment.getApplication())
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        mapView.measure(size, size)
        mapView.layout(0, 0, 1000, 1000)
        val map = AFGaodeMapDelegate(mapView.map, mapView)
        val markers = AFGaoDeMarkerDelegate(mapView.map)
        val selected = mutableListOf<Pair<Long, Boolean>>()
        markers.onMarkerSelectListener = { node, type, click ->
            assertEquals(AFMarkerType.NORMAL, type)
            selected.add((node as FeedItem).id to click)
        }
        val stadium = event(1, "116.397,39.909")
        val theatre = event(2, "116.405,39.909")
        markers.addMarkers(listOf(stadium, theatre), AFMarkerType.NORMAL)
        map.updateCameraZoom(15.0, false)
        map.updateCameraPos(stadium.location, false)

        tap(mapView, Point(500, 500))
        tap(mapView, Point(500, 500))
        assertEquals(listOf(1L to true), selected)

        tap(mapView, mapView.map.projection.toScreenLocation(Util.gps2Gaode(theatre.location)))
        assertEquals(listOf(1L to true, 2L to true), selected)
    }

    private fun event(id: Long, gps: String) = FeedItem().apply {
        this.id = id
        title = "活动$id"
        this.gps = gps
    }

    private fun tap(view: MapView, at: Point) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, at.x.toFloat(), at.y.toFloat(), 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }
}
