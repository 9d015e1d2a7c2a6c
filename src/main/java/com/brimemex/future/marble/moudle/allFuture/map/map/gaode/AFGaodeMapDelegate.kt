/*
 * Wraps a Gaode map and its view so callers work in GPS coordinates: points are converted to Gaode
 * coordinates on the way in and back on the way out. The constructor hooks the map's camera, load
 * and touch events to three optional callback fields that callers set. Camera changes from every
 * public move method go through updateCamera, which picks one kind of camera update from a
 * MapCameraUpdate. refreshLocation ties permission checks to the shared LocationManager's location
 * and error streams.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map.gaode

import android.graphics.Point
import android.view.MotionEvent

import androidx.lifecycle.Observer

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.brimemex.future.marble.R
import com.brimemex.future.marble.AHcommon.map.MapUtils
import com.brimemex.future.marble.AHcommon.map.bean.MapCameraUpdate
import com.brimemex.future.marble.AHcommon.map.bean.MapPoint
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.location.LocationDialog
import com.bratelor.dls.marble.basesdk.utils.ResUtils

import permissions.dispatcher.ktx.constructPermissionsRequest

class AFGaodeMapDelegate(private val aMap: AMap, private val mapView: MapView) {

    /**
     * Called after each camera movement ends, with longitude, latitude (both converted to GPS) and
     * zoom, in that order.
     */
    var cameraIdleListener: ((Double, Double, Double) -> Unit)? = null

    var mapLoadedListener: (() -> Unit)? = null

    /**
     * Fires during drags only: the touch listener below passes on ACTION_MOVE events and ignores
     * down and up.
     */
    var mapTouchListener: (() -> Unit)? = null

    init {
        aMap.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {}
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                val pt = Util.gaode2GPS(cameraPosition.target)
                cameraIdleListener?.invoke(pt.longitude, pt.latitude, cameraPosition.zoom.toDouble())
            }
        })
        aMap.addOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                mapLoadedListener?.invoke()
            }
        })
        aMap.addOnMapTouchListener(object : AMap.OnMapTouchListener {
            override fun onTouch(event: MotionEvent) {
                if (event.action == MotionEvent.ACTION_MOVE) {
                    mapTouchListener?.invoke()
                }
            }
        })
    }

    /**
     * Lazy, so the marker is added to the map on the first updateLocMarker call; the 0.5 anchor
     * centres the icon on the position.
     */
    private val locationMarker: Marker by lazy {
        val markerOptions = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.future_location))
            .anchor(0.5f, 0.5f)
        aMap.addMarker(markerOptions)
    }

    fun updateLocMarker(mapPoint: MapPoint) {
        locationMarker.position = Util.gps2Gaode(mapPoint)
    }

    /**
     * Outcomes arrive through the callbacks. errorLiveData gets 0 on denial, 1 on "never ask
     * again" and 2 when location services are off, and the error observer turns each into
     * failBlock. A location value runs successBlock and removes both observers.
     */
    fun refreshLocation(fragment :FutureSupportFragment, successBlock: ((MapPoint) -> Unit)? = null, failBlock: (() -> Unit)? = null) {
        val locationManager: LocationManager = LocationManager.getInstance()
        // This error observer gets no value already held (errorLiveData is an EventLiveData) and
        // removes itself after the next value, so failBlock runs at most once per call.
        val observer = object : Observer<Int> {
            override fun onChanged(t: Int) {
                failBlock?.invoke()
                locationManager.errorLiveData.removeObserver(this)
            }
        }
        locationManager.errorLiveData.observe(fragment, observer)
        // When location services are off, no permission request is made; control goes straight to
        // the else branch.
        val mapAvailable = MapUtils.isLocServiceEnable(fragment.context)
        if (mapAvailable) {
            // Set when the rationale is shown. The dialog in the denial handlers appears only when
            // it is still false, so a user who already saw the rationale is not sent to the dialog
            // too.
            var hasRequest = false
            fragment.constructPermissionsRequest(android.Manifest.permission.ACCESS_FINE_LOCATION,
                onShowRationale = {
                    hasRequest = true
                    it.proceed()
                },
                onPermissionDenied = {
                    locationManager.localeServiceAvailable = false
                    locationManager.errorLiveData.value = 0
                    if (!hasRequest) {
                        (fragment.parentFragment as FutureSupportFragment).extraTransaction()
                            .startNotHideSelf(LocationDialog(ResUtils.getString(R.string.neighborhood_location_unenabled_desc)))
                    }
                },
                onNeverAskAgain = {
                    locationManager.localeServiceAvailable = false
                    locationManager.errorLiveData.value = 1
                    if (!hasRequest) {
                        (fragment.parentFragment as FutureSupportFragment).extraTransaction()
                            .startNotHideSelf(LocationDialog(ResUtils.getString(R.string.neighborhood_location_unenabled_desc)))
                    }
                },
                requiresPermission = {
                    locationManager.localeServiceAvailable = true
                    locationManager.locationLiveData.observe(fragment,
                        object : Observer<MapPoint> {
                            override fun onChanged(t: MapPoint) {
                                successBlock?.invoke(t)
                                locationManager.locationLiveData.removeObserver(this)
                                locationManager.errorLiveData.removeObserver(observer)
                            }
                        })
                    if (locationManager.locationLiveData.value == null) {
                        locationManager.getLocation()
                    }
                }
            ).launch()

        } else {
            locationManager.localeServiceAvailable = false
            // The error observer registered above gets this value and runs failBlock.
            locationManager.errorLiveData.value = 2
        }
    }

    fun updateCameraPos(loc: MapPoint?, smooth: Boolean) {
        if (loc != null) {
            updateCameraPos(loc.longitude, loc.latitude, smooth)
        }
    }

    /**
     * Smooth moves use a 400 duration and others 0. MapPoint takes latitude first, so the order
     * here is swapped from the parameters.
     */
    fun updateCameraPos(longitude: Double, latitude: Double, smooth: Boolean) {
        val cameraUpdate = MapCameraUpdate.Builder()
            .center(MapPoint(latitude, longitude))
            .duration(if (smooth) 400 else 0)
            .build()
        updateCamera(cameraUpdate)
    }

    fun updateCameraZoom(zoom: Double, smooth: Boolean) {
        val cameraUpdate = MapCameraUpdate.Builder()
            .zoom(zoom)
            .duration(if (smooth) 400 else 0)
            .build()
        updateCamera(cameraUpdate)
    }

    /**
     * Only one kind of update is applied, in this priority: a bounds fit over includeMapPoints
     * with the paddings, then a center (with zoom if checkZoom accepts it), then a zoom alone. A
     * zoom out of range is dropped, so a center with zoom 25 on a map limited to 3–20 only moves
     * the center.
     */
    fun updateCamera(mapCameraUpdate: MapCameraUpdate) {
        val zoom = mapCameraUpdate.zoom
        val includeMapPoints = mapCameraUpdate.includeMapPoints
        val point = if (mapCameraUpdate.center == null) null else Util.gps2Gaode(mapCameraUpdate.center!!)
        val duration = mapCameraUpdate.duration
        var cameraUpdate: CameraUpdate? = null
        if (!includeMapPoints.isNullOrEmpty()) {
            val latLngBoundsBuilder = LatLngBounds.builder()
            includeMapPoints.forEach {
                latLngBoundsBuilder.include(Util.gps2Gaode(it))
            }
            cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(
                latLngBoundsBuilder.build(),
                mapCameraUpdate.paddingLeft,
                mapCameraUpdate.paddingRight,
                mapCameraUpdate.paddingTop,
                mapCameraUpdate.paddingBottom
            )
        } else if (point != null) {
            cameraUpdate = if (checkZoom(zoom)) {
                CameraUpdateFactory.newLatLngZoom(point, zoom.toFloat())
            } else {
                CameraUpdateFactory.newLatLng(point)
            }
        } else if (checkZoom(zoom)) {
            cameraUpdate = CameraUpdateFactory.zoomTo(zoom.toFloat())
        }
        // If there are no points, no center and no valid zoom, nothing happens.
        val update = cameraUpdate ?: return
        // Only the sign of duration matters: 0 or less moves at once, anything positive animates
        // with the map's own timing, since the value is not passed on.
        if (duration <= 0) {
            aMap.moveCamera(update)
        } else {
            aMap.animateCamera(update)
        }
    }

    /**
     * Both limits are inclusive and come from the map each time it is called.
     */
    private fun checkZoom(zoom: Double): Boolean {
        return zoom <= aMap.maxZoomLevel && zoom >= aMap.minZoomLevel
    }

    /**
     * The camera target is converted back to GPS, so it matches what updateCameraPos takes.
     */
    fun getLocation(): MapPoint? {
        return Util.gaode2GPS(aMap.cameraPosition.target)
    }

    fun getZoom(): Double {
        return aMap.cameraPosition.zoom.toDouble()
    }

    /**
     * Returns the visible area's width in [0] and height in [1], measured in metres between screen
     * corners. Both stay 0 before the view has been laid out.
     */
    fun getDistance(): FloatArray {
        val distance = FloatArray(2)
        if (mapView.width == 0 || mapView.height == 0) {
            return distance
        }
        val topLeft = aMap.projection.fromScreenLocation(Point(0, 0))
        val bottomRight = aMap.projection.fromScreenLocation(Point(mapView.width, mapView.height))
        // The other two corners are built from the latitudes and longitudes of the projected
        // top-left and bottom-right points.
        val topRight = LatLng(topLeft.latitude, bottomRight.longitude)
        val bottomLeft = LatLng(bottomRight.latitude, topLeft.longitude)

        distance[0] = AMapUtils.calculateLineDistance(topLeft, topRight)
        distance[1] = AMapUtils.calculateLineDistance(topLeft, bottomLeft)
        return distance
    }
}
