/*
 * Hosts an AMap MapView and forwards the activity's lifecycle callbacks to it: onCreate with the
 * saved bundle in initViews, then resume, pause, destroy, low memory and save state. Each of these
 * overrides calls super first and then the map.
 */
package com.brimemex.future.marble.moudle.allFuture.common.activity

import android.os.Bundle
import com.amap.api.maps.MapView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.BaseActivity
import kotlinx.android.synthetic.main.future_activity_location_map.*

class LocationMapActivity : BaseActivity() {

    override fun getContentViewID(): Int = R.layout.future_activity_location_map

    override fun getTopbarID(): Int = 0

    override fun initViews(savedInstanceState: Bundle?) {
        (mapView as MapView).onCreate(savedInstanceState)
    }

    override fun initDatas(savedInstanceState: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the map write its own state into the bundle that is later handed back to its
        // onCreate in initViews.
        mapView.onSaveInstanceState(outState)
    }
}
