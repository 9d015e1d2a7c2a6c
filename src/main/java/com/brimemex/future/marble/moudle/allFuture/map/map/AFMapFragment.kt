/*
 * Hosts the Gaode map fragment as a child and forwards map and marker calls to its map and marker
 * delegates. A listener set before the child has a view is only cached, and onStart copies every
 * cached listener onto the delegates; after that, the setters also write straight to the
 * delegates. The option given to newInstance sets the starting zoom once per fragment instance.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.brimemex.future.marble.AHcommon.map.bean.MapPoint
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.AFGaoDeMapFragment

/**
 * Shared by newInstance, which writes the option, and onStart, which reads it.
 */
private const val MAP_OPTION_ARG = "map_option"

/**
 * 地图页面
 * 装载高德地图，对外提供与地图实现无关的操作；地图还没创建好时设置的监听在地图创建后生效
 */
class AFMapFragment : FutureSupportFragment() {

    private val gaoDeMapFragment = AFGaoDeMapFragment()

    private var cameraIdleListener: ((Double, Double, Double) -> Unit)? = null
    private var mapTouchListener: (() -> Unit)? = null
    private var mapLoadedListener: (() -> Unit)? = null
    private var onMarkerSelectListener: ((node: IAFMapNode, markerType: AFMarkerType, click: Boolean) -> Unit)? = null
    /**
     * Set on the first onStart so the default zoom is not reapplied when the screen comes back,
     * keeping the user's zoom.
     */
    private var optionApplied = false

    override fun getLayoutId(): Int = R.layout.fragment_all_future_map

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        loadRootFragment(R.id.layout_map, gaoDeMapFragment)
        // 定位按钮：定位成功后移到当前位置
        view.findViewById<View>(R.id.iv_location).setOnClickListener {
            // Only a success block is passed, so a failed fix leaves the camera where it is; true
            // animates the move.
            refreshLocation({ updateCameraPos(it, true) })
        }
    }

    override fun onStart() {
        super.onStart()
        // 地图在这之前已创建，把缓存的监听和初始层级交给它
        val mapDelegate = gaoDeMapFragment.getMapDelegate()
        // Runs on every onStart and copies nulls too, so a listener that was never set stays
        // cleared on the delegate.
        mapDelegate.cameraIdleListener = cameraIdleListener
        mapDelegate.mapTouchListener = mapTouchListener
        mapDelegate.mapLoadedListener = mapLoadedListener
        gaoDeMapFragment.getMarkerDelegate().onMarkerSelectListener = onMarkerSelectListener
        if (!optionApplied) {
            optionApplied = true
            // With no arguments or no option the map keeps its own zoom; false jumps there without
            // animation.
            arguments?.getParcelable<AFMapOption>(MAP_OPTION_ARG)?.let {
                mapDelegate.updateCameraZoom(it.defaultZoom, false)
            }
        }
    }

    /**
     * Before the child's view exists, the setters below only cache their listener.
     */
    private fun isMapReady() = gaoDeMapFragment.view != null

    fun setCameraIdleListener(listener: (Double, Double, Double) -> Unit) {
        cameraIdleListener = listener
        // The cache is written first, so a later onStart reapplies the same listener.
        if (isMapReady()) gaoDeMapFragment.getMapDelegate().cameraIdleListener = listener
    }

    fun setMapTouchListener(listener: () -> Unit) {
        mapTouchListener = listener
        if (isMapReady()) gaoDeMapFragment.getMapDelegate().mapTouchListener = listener
    }

    fun setMapLoadedListener(listener: () -> Unit) {
        mapLoadedListener = listener
        if (isMapReady()) gaoDeMapFragment.getMapDelegate().mapLoadedListener = listener
    }

    fun setOnMarkerSelectListener(listener: (node: IAFMapNode, markerType: AFMarkerType, click: Boolean) -> Unit) {
        onMarkerSelectListener = listener
        if (isMapReady()) gaoDeMapFragment.getMarkerDelegate().onMarkerSelectListener = listener
    }

    fun refreshLocation(successBlock: ((MapPoint) -> Unit)? = null, failBlock: (() -> Unit)? = null) {
        // Passes this fragment along with the blocks; either block may be left null.
        gaoDeMapFragment.getMapDelegate().refreshLocation(this, successBlock, failBlock)
    }

    fun addMarkers(data: List<IAFMapNode>, markerType: AFMarkerType) {
        gaoDeMapFragment.getMarkerDelegate().addMarkers(data, markerType)
    }

    fun selectMarker(data: IAFMapNode, markerType: AFMarkerType) {
        gaoDeMapFragment.getMarkerDelegate().selectMarker(data, markerType)
    }

    fun clearMarkers() {
        gaoDeMapFragment.getMarkerDelegate().clearMarkers()
    }

    fun updateCameraPos(loc: MapPoint?, smooth: Boolean) {
        gaoDeMapFragment.getMapDelegate().updateCameraPos(loc, smooth)
    }

    fun updateCameraPos(longitude: Double, latitude: Double, smooth: Boolean) {
        gaoDeMapFragment.getMapDelegate().updateCameraPos(longitude, latitude, smooth)
    }

    /**
     * 地图中心点（GPS坐标）
     */
    fun getLocation(): MapPoint = gaoDeMapFragment.getMapDelegate().getLocation()!!

    fun getZoom(): Double = gaoDeMapFragment.getMapDelegate().getZoom()

    /**
     * 可见区域的宽和高，单位米
     */
    fun getDistance(): FloatArray = gaoDeMapFragment.getMapDelegate().getDistance()

    /**
     * 地图控制栏（定位按钮）距底部的距离，单位px
     */
    fun setControlBarMarginBottom(marginBottom: Int) {
        // requireView throws if called before the view is created or after it is destroyed.
        val controlBar = requireView().findViewById<View>(R.id.layout_control_bar)
        (controlBar.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = marginBottom
        // Needed so the new margin takes effect in the next layout pass.
        controlBar.requestLayout()
    }

    companion object {
        @JvmStatic
        fun newInstance(option: AFMapOption): AFMapFragment {
            // The option travels in arguments, so it is still there when the fragment is
            // recreated.
            return AFMapFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(MAP_OPTION_ARG, option)
                }
            }
        }
    }
}
