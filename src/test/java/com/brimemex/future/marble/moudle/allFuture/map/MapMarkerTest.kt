/*
 * Drives the map code without a screen. A 1000×1000 MapView is wrapped by AFGaodeMapDelegate for
 * the camera and AFGaoDeMarkerDelegate for markers and selection. Events become FeedItems whose
 * gps strings place their markers. Simulated taps on the view must report each newly selected
 * marker once, through `onMarkerSelectListener`. A separate test checks that SpecialRecyclerView
 * finds a child by where it is drawn after translation or scaling, not by its laid-out bounds.
 */
package com.brimemex.future.marble.moudle.allFuture.map

import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMarkerType
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.AFGaoDeMarkerDelegate
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.AFGaodeMapDelegate
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.Util
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialAnimatorLayoutManager
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialRecyclerView
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The events map: the events' markers stand at their places; a tapped marker is selected and
 * reported once (tapping it again does nothing), and tapping another moves the selection. A touch
 * on the card row finds the card drawn under it, moved or scaled.
 */
@RunWith(RobolectricTestRunner::class)
class MapMarkerTest {

    @Test
    fun aTappedMarkerIsSelectedOnceAndAnotherTapMovesTheSelection() {
        ApplicationManager.init(RuntimeEnvironment.getApplication())
        // Measuring and laying out at 1000×1000 gives the map's projection a screen size, which
        // puts the centre at (500, 500), where the first tap lands.
        val mapView = MapView(RuntimeEnvironment.getApplication())
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        mapView.measure(size, size)
        mapView.layout(0, 0, 1000, 1000)
        // Both delegates wrap the same map, so the camera moved by one places the markers added by
        // the other.
        val map = AFGaodeMapDelegate(mapView.map, mapView)
        val markers = AFGaoDeMarkerDelegate(mapView.map)
        val selected = mutableListOf<Pair<Long, Boolean>>()
        // Every reported marker must be of the NORMAL type. Each report is recorded as the item's
        // id with its click flag, so a repeated report would show up as a second entry.
        markers.onMarkerSelectListener = { node, type, click ->
            assertEquals(AFMarkerType.NORMAL, type)
            selected.add((node as FeedItem).id to click)
        }
        // Gps strings read longitude then latitude, and the two events differ only in longitude,
        // so they sit side by side on screen.
        val stadium = event(1, "116.397,39.909")
        val theatre = event(2, "116.405,39.909")
        markers.addMarkers(listOf(stadium, theatre), AFMarkerType.NORMAL)
        map.updateCameraZoom(15.0, false)
        // Centring the camera on the first event at zoom 15 puts its marker at the view's centre,
        // where both taps below land.
        map.updateCameraPos(stadium.location, false)

        tap(mapView, Point(500, 500))
        // The second tap hits the already selected marker, and the list still holds only one
        // entry.
        tap(mapView, Point(500, 500))
        assertEquals(listOf(1L to true), selected)

        // The second event's gps is converted with Util.gps2Gaode before projection, giving the
        // screen point where its marker stands. The tap moves the selection and reports id 2.
        tap(mapView, mapView.map.projection.toScreenLocation(Util.gps2Gaode(theatre.location)))
        assertEquals(listOf(1L to true, 2L to true), selected)
    }

    @Test
    fun aTouchFindsTheCardWhereItIsDrawn() {
        val context = RuntimeEnvironment.getApplication()
        ApplicationManager.init(context)
        // A horizontal list with a single 400×200 card. After layout at 1000×1000, the card
        // occupies y 0–200.
        val cards = SpecialRecyclerView(context)
        cards.layoutManager = SpecialAnimatorLayoutManager(context, RecyclerView.HORIZONTAL, false)
        cards.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(400, 200) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 1
        }
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        cards.measure(size, size)
        cards.layout(0, 0, 1000, 1000)
        val card = cards.getChildAt(0)
        // moved down by 100: drawn from 100 to 300
        card.translationY = 100f
        // y 250 lies outside the card's laid-out bounds (0–200), so only its drawn, translated
        // position can match.
        assertEquals(card, cards.findChildViewUnder(10f, 250f))
        // halved about its middle: drawn from 50 to 150
        card.translationY = 0f
        card.pivotY = 100f
        card.scaleY = 0.5f
        assertEquals(card, cards.findChildViewUnder(10f, 140f))
        // y 20 lies inside the laid-out bounds but above the drawn top at 50, so no card is found.
        // This shows that the layout bounds are not used.
        assertNull(cards.findChildViewUnder(10f, 20f))
    }

    /**
     * A minimal feed item: id, a title derived from the id, and the gps string that places its
     * marker.
     */
    private fun event(id: Long, gps: String) = FeedItem().apply {
        this.id = id
        title = "活动$id"
        this.gps = gps
    }

    /**
     * Sends a DOWN then an UP at the same point and time with no move between, each event recycled
     * after dispatch, so the map sees a tap and not a drag.
     */
    private fun tap(view: MapView, at: Point) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, at.x.toFloat(), at.y.toFloat(), 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }
}
