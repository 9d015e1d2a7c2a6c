/*
 * Shows one shared location on a Gaode (AMap) map. The title and address fill the header, and a
 * nearby search around the stored coordinates takes its first result. The map camera and a single
 * marker then move to that result. The location comes from the fragment argument set in
 * newInstance, and every map call goes through the child AFGaoDeMapFragment found by id, so the
 * layout must be inflated first. The go button hands the stored coordinates to AMap's navigation
 * page as a walking route.
 */
package com.gartanex.easeim.session.location

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import com.gartanex.easeim.R
import com.gartanex.easeim.session.chat.bean.CustomData
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMarkerType
import com.brimemex.future.marble.moudle.allFuture.map.map.UniversalMapNode
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.AFGaoDeMapFragment
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.Util
import dev.chrisbanes.insetter.Insetter

class LocationCheckFragment : FutureSupportFragment() {


    /**
     * Has no default value and is read in initView, so the fragment must be created through
     * newInstance.
     */
    private var location : CustomData.Location by argument()
    /**
     * Looked up on first use from childFragmentManager; the cast throws if the layout holds no
     * such fragment at that id.
     */
    private val gaodeFragment by lazy { childFragmentManager.findFragmentById(R.id.gaodeMapCheckFragment) as AFGaoDeMapFragment }
    override fun getLayoutId() = R.layout.easeim_fragment_location_check

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_name).text = location.title
        requireView().findViewById<TextView>(R.id.tv_address).text = location.desc
        requireView().findViewById<ImageView>(R.id.iv_go).setOnClickListener {
            goToGaode()
        }
        requireView().findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            pop()
        }
        // Moves the back icon below the status bar by adding the status-bar inset as a top margin.
        Insetter.builder()
            .marginTop(WindowInsetsCompat.Type.statusBars())
            .applyToView(requireView().findViewById<ImageView>(R.id.icon_back))
    }


    private fun goToGaode() {
        // Builds the destination from the stored title, coordinates and poiId; the first two
        // navigation params are passed as null, so only the end point is given.
        val poi = Poi(location.title, LatLng(location.latitude, location.longitude), location.poiId)
        val params = AmapNaviParams(null,null,poi,AmapNaviType.WALK, AmapPageType.ROUTE)
        AmapNaviPage.getInstance().showRouteActivity(ApplicationManager.getContext(),params,null)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Arguments go in as longitude then latitude, which matches queryLocation's own parameter
        // order.
        queryLocation(location.longitude, location.latitude)
        // Zoom 16 is set here whether or not the search finds anything.
        gaodeFragment.mapDelegate.updateCameraZoom(16.0, true)

    }



    /**
     * Searches with a radius argument of 1000 around the point; note that queryNearby takes
     * latitude first. A null or empty result leaves the camera and markers as they were.
     */
    private fun queryLocation(lng: Double, lat: Double) {
        gaodeFragment.queryNearby(lat, lng, 1000, object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                val poiItems = poiResult?.pois ?: emptyList()
                if (poiItems.isNotEmpty()) {
                    moveCameraToPoi(poiItems[0])
                }

            }

            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
            }
        })
    }

    private fun moveCameraToPoi(poiItem: PoiItem) {
        // The camera target is passed through Util.gaode2GPS, while the marker below uses the
        // result's coordinates as returned.
        val point = Util.gaode2GPS(
            poiItem.latLonPoint.latitude,
            poiItem.latLonPoint.longitude
        )
        gaodeFragment.mapDelegate.updateCameraPos(point, true)
        // Clearing first leaves only this result's marker on the map.
        gaodeFragment.markerDelegate.clearMarkers()
        gaodeFragment.markerDelegate.addMarker(UniversalMapNode(poiItem.latLonPoint.latitude,poiItem.latLonPoint.longitude),
            AFMarkerType.UNIVERSAL
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{
        /**
         * Sets the argument-backed location on the new instance before it is attached.
         */
        fun newInstance(location: CustomData.Location) = LocationCheckFragment().apply {
            this.location = location
        }
    }
}
