/*
 * Wraps an AMap instance to move and zoom its camera, keep a location marker, measure the visible
 * area and fetch the device location through LocationManager once the location service and
 * permission are confirmed. Public methods take and return MapPoint values or plain doubles.
 * Points are converted with Util.gps2Gaode on the way into the map and with Util.gaode2GPS on the
 * way out. Camera-stop and map-loaded events are forwarded to the two optional callback fields,
 * whose listeners are registered in init.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map

import android.Manifest
import android.graphics.Point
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
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.map.MapUtils
import com.brimemex.future.marble.AHcommon.map.bean.MapCameraUpdate
import com.brimemex.future.marble.AHcommon.map.bean.MapPoint
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.location.LocationDialog
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.Util
import permissions.dispatcher.ktx.constructPermissionsRequest

/**
 *
 * 高德地图操作的辅助类
 *
 */
class AFMapHelper(private val aMap: AMap) {

    /**
     * Created and added to the map only on first access, which is the first updateLocMarker call.
     * The 0.5, 0.5 anchor centres the icon on the point.
     */
    private val locationMarker: Marker by lazy {
        aMap.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.future_location))
                .anchor(0.5f, 0.5f)
        )
    }

    /**
     * Optional callbacks called from the listeners registered in init. While they are null, those
     * events are dropped, and they can be assigned at any time after construction.
     */
    var mapLoadedListener: (() -> Unit)? = null
    var cameraIdleListener: ((Double, Double, Double) -> Unit)? = null

    init {
        aMap.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(position: CameraPosition) {
                val gps = Util.gaode2GPS(position.target)
                // Arguments go out as longitude, latitude, zoom, which is the reverse of the
                // latitude-first order used by the MapPoint constructor.
                cameraIdleListener?.invoke(gps.longitude, gps.latitude, position.zoom.toDouble())
            }

            override fun onCameraChange(position: CameraPosition?) {
            }
        })
        aMap.addOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                mapLoadedListener?.invoke()
            }
        })
    }

    /**
     * 修改定位点位置
     *
     * @param mapPoint 定位点坐标
     */
    fun updateLocMarker(mapPoint: MapPoint) {
        locationMarker.position = Util.gps2Gaode(mapPoint)
    }

    /**
     * 刷新定位点
     * 先判断是否有定位权限
     * 如果有，直接定位
     * 如果没有先发起权限申请
     */
    fun refreshLocation(
            fragment: FutureSupportFragment,
            successBlock: ((point: MapPoint) -> Unit)? = null,
            failBlock: (() -> Unit)? = null
    ) {
        // Failures reach errorObserver through errorLiveData with code 0 for denied permission, 1
        // for denied with never-ask-again and 2 for a disabled location service. Each failure path
        // sets localeServiceAvailable to false before it posts its code.
        val locationManager = LocationManager.getInstance()
        // One-shot observer that removes itself after the first error. A new one is registered on
        // every refreshLocation call. errorLiveData is an EventLiveData, so a value already held
        // when it is registered is not delivered.
        val errorObserver = object : Observer<Int> {
            override fun onChanged(t: Int) {
                failBlock?.invoke()
                locationManager.errorLiveData.removeObserver(this)
            }
        }
        locationManager.errorLiveData.observe(fragment, errorObserver)
        if (MapUtils.isLocServiceEnable(fragment.context)) { // 判断是否开启定位服务
            // Set only when the rationale was shown. A denial after the rationale therefore skips
            // LocationDialog, and a denial without a rationale opens the dialog on the parent
            // fragment.
            var hasRequest = false

            fragment.constructPermissionsRequest(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    onShowRationale = {
                        hasRequest = true
                        it.proceed()
                    },
                    onPermissionDenied = { // 用户禁止定位权限
                        locationManager.localeServiceAvailable = false
                        locationManager.errorLiveData.value = 0
                        if (!hasRequest) {
                            (fragment.parentFragment as FutureSupportFragment).extraTransaction().startNotHideSelf(
                                    LocationDialog(ResUtils.getString(R.string.neighborhood_location_unenabled_desc))
                            )
                        }
                    },
                    onNeverAskAgain = { // 用户禁止定位权限并且不再提示
                        locationManager.localeServiceAvailable = false
                        locationManager.errorLiveData.value = 1
                        if (!hasRequest) {
                            (fragment.parentFragment as FutureSupportFragment).extraTransaction().startNotHideSelf(
                                    LocationDialog(ResUtils.getString(R.string.neighborhood_location_unenabled_desc))
                            )
                        }
                    },
                    requiresPermission = {// 已获取定位权限
                        locationManager.localeServiceAvailable = true

                        locationManager.locationLiveData.observe(fragment, object : Observer<MapPoint> {
                            override fun onChanged(t: MapPoint) {
                                successBlock?.invoke(t)
                                // The first location delivered runs successBlock and then removes
                                // both this observer and errorObserver, so a later error does not
                                // also run failBlock.
                                locationManager.locationLiveData.removeObserver(this)
                                locationManager.errorLiveData.removeObserver(errorObserver)
                            }
                        })

                        if (locationManager.locationLiveData.value == null) {
                            // A new fix is requested only when locationLiveData holds no value, so
                            // an existing value does not trigger a second location request.
                            locationManager.getLocation()
                        }
                    }
            ).launch()
        } else {
            // With the location service off, the permission request is skipped entirely and code 2
            // is posted.
            locationManager.localeServiceAvailable = false
            locationManager.errorLiveData.value = 2
        }
    }

    /**
     * 移动地图中心点
     *
     * @param loc 经纬度坐标
     * @param smooth 是否平滑移动
     */
    fun updateCameraPos(loc: MapPoint?, smooth: Boolean) {
        loc?.run {
            // A null loc leaves the camera unchanged.
            updateCameraPos(longitude, latitude, smooth)
        }
    }

    /**
     * 移动地图中心点
     *
     * @param longitude 经度
     * @param latitude 纬度
     * @param smooth 是否平滑移动
     */
    fun updateCameraPos(longitude: Double, latitude: Double, smooth: Boolean) {
        // smooth only picks a duration of 400 or 0, and updateCamera uses that to choose between
        // animateCamera and moveCamera. MapPoint takes latitude first, so the arguments are
        // swapped here.
        updateCamera(
                MapCameraUpdate.Builder()
                        .center(MapPoint(latitude, longitude))
                        .duration(if (smooth) {
                            400
                        } else {
                            0
                        })
                        .build()
        )
    }

    /**
     * 设置地图层级
     *
     * @param zoom 地图层级
     * @param smooth 是否平滑移动
     */
    fun updateCameraZoom(zoom: Double, smooth: Boolean) {
        // The duration is chosen the same way as in updateCameraPos.
        updateCamera(
                MapCameraUpdate.Builder()
                        .zoom(zoom)
                        .duration(if (smooth) {
                            400
                        } else {
                            0
                        })
                        .build()
        )
    }

    /**
     * 处理地图事件
     *
     * @param mapCameraUpdate [com.amap.api.maps.CameraUpdate]的包装类
     */
    fun updateCamera(mapCameraUpdate: MapCameraUpdate) {
        // A non-empty includeMapPoints set wins: the camera fits the bounds of all points inside
        // the four paddings, and center and zoom are ignored. Otherwise a center moves the camera,
        // and zoom is applied only when checkZoom accepts it, so a zoom of 30 above the map's
        // maximum moves only the center. With neither points nor a center, nothing happens.
        val zoom: Double = mapCameraUpdate.zoom
        val mapPoints: Set<MapPoint>? = mapCameraUpdate.includeMapPoints
        val center = mapCameraUpdate.center?.let { Util.gps2Gaode(it) }
        val duration = mapCameraUpdate.duration

        var cameraUpdate: CameraUpdate? = null

        if (!mapPoints.isNullOrEmpty()) {
            val builder = LatLngBounds.builder()
            for (loc in mapPoints) {
                builder.include(Util.gps2Gaode(loc))
            }
            cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(builder.build(), mapCameraUpdate.paddingLeft,
                    mapCameraUpdate.paddingRight, mapCameraUpdate.paddingTop, mapCameraUpdate.paddingBottom)
        } else if (center != null) {
            cameraUpdate = if (checkZoom(zoom)) {
                CameraUpdateFactory.newLatLngZoom(center, zoom.toFloat())
            } else {
                CameraUpdateFactory.newLatLng(center)
            }
        }

        if (cameraUpdate != null) {
            // Only whether duration is positive matters here. A value of 0 or below jumps at once,
            // and anything above animates.
            if (duration <= 0) {
                aMap.moveCamera(cameraUpdate)
            } else {
                aMap.animateCamera(cameraUpdate)
            }
        }
    }

    private fun checkZoom(zoom: Double): Boolean {
        // The range check is inclusive against the map's own limits, so a zoom exactly at the
        // minimum or maximum is accepted.
        return zoom <= aMap.maxZoomLevel && zoom >= aMap.minZoomLevel
    }

    /**
     * Current camera center converted back through Util.gaode2GPS, read again on every access.
     */
    val location: MapPoint
        get() = Util.gaode2GPS(aMap.cameraPosition.target)

    /**
     * Returns the metres spanned by the visible map, measured from the top-left corner: index 0 is
     * the width along the top edge and index 1 is the height along the left edge. A view not yet
     * laid out has width or height 0 and gets both values as 0.
     */
    fun getDistance(mapView: MapView): FloatArray {
        val dis = FloatArray(2)
        if (mapView.width == 0 || mapView.height == 0) {
            return dis
        }
        val topLeft: LatLng = aMap.projection.fromScreenLocation(Point(0, 0))
        val bottomRight: LatLng = aMap.projection.fromScreenLocation(Point(mapView.width, mapView.height))
        // Keeping the top latitude and taking the bottom-right longitude gives the horizontal
        // span. The next distance does the same with latitude to get the vertical span.
        dis[0] = AMapUtils.calculateLineDistance(
                topLeft,
                LatLng(topLeft.latitude, bottomRight.longitude)
        )
        dis[1] = AMapUtils.calculateLineDistance(
                topLeft,
                LatLng(bottomRight.latitude, topLeft.longitude)
        )
        return dis
    }
}
