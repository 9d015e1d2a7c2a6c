/*
 * Hosts an AMap MapView inside a fragment and forwards each fragment lifecycle callback to that
 * view. Once the view exists, it builds the map and marker delegates around the view's single
 * AMap. Callers reach those delegates through the getter functions or the JVM-named properties,
 * which return the same instances; both are set in initView, so reading them earlier throws. POI
 * text, detail and nearby searches go straight to a lazily built query delegate, and results
 * arrive only through the listener passed in.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map.gaode

import android.os.Bundle
import android.view.View
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiSearch
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import kotlinx.android.synthetic.main.fragment_all_future_gaodemap.*

class AFGaoDeMapFragment : FutureSupportFragment()  {

    // Built on the first search rather than in initView, so a fragment that never searches never
    // creates it; requireContext throws if the fragment is detached at that moment.
    private val afGaodeMapQueryDelegate by lazy {AFGaodeMapQueryDelegate(requireContext())}

    private lateinit var afGaodeMapDelegate: AFGaodeMapDelegate

    private lateinit var afGaodeMarkerHelper: AFGaoDeMarkerDelegate

    fun getMapDelegate(): AFGaodeMapDelegate = afGaodeMapDelegate

    fun getMarkerDelegate(): AFGaoDeMarkerDelegate = afGaodeMarkerHelper

    // the property form other callers use
    val mapDelegate: AFGaodeMapDelegate @JvmName("mapDelegate") get() = afGaodeMapDelegate
    val markerDelegate: AFGaoDeMarkerDelegate @JvmName("markerDelegate") get() = afGaodeMarkerHelper

    fun queryPoi(poiKeyword: String, poiType: String?, cityCode: String?, curPage: Int, pageSize: Int, queryListener: PoiSearch.OnPoiSearchListener) {
        afGaodeMapQueryDelegate.queryPoi(poiKeyword, poiType, cityCode, curPage, pageSize, queryListener)
    }

    fun queryPoiInfo(poi: PoiItem, queryListener: PoiSearch.OnPoiSearchListener) {
        afGaodeMapQueryDelegate.queryPoiInfo(poi, queryListener)
    }

    fun queryNearby(lat: Double, lon: Double, range: Int, queryListener: PoiSearch.OnPoiSearchListener) {
        afGaodeMapQueryDelegate.queryPoiNearby(lat, lon, range, queryListener)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // The MapView needs onCreate with the saved state before its map is read on the next line.
        mapView.onCreate(savedInstanceState)
        val aMap = mapView.map
        aMap.uiSettings.setLogoBottomMargin(-50)//隐藏logo
        aMap.uiSettings.isZoomControlsEnabled = false
        // Both delegates wrap the same AMap instance taken from this view.
        afGaodeMapDelegate = AFGaodeMapDelegate(aMap, mapView)
        afGaodeMarkerHelper = AFGaoDeMarkerDelegate(aMap)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_gaodemap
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
        mapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        super.onDestroyView()
    }

}
