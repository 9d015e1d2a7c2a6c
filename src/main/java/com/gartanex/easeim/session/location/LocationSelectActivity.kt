/*
 * Lets the user pick a place and returns it to the caller as a result Bundle. On start it gets one
 * location fix from the AMap client. It then fills a bottom-sheet list with nearby map POIs, plus
 * server sites when in publish mode. Typing in the search bar switches the sheet to a search list,
 * fed by a debounced server search and an AMap keyword search. The sheet state,
 * delegate.inSearching and the two lists queryResult and searchResult together decide which list
 * is shown, which item the send button returns, and where the map camera points.
 */
package com.gartanex.easeim.session.location

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.gartanex.easeim.R
import com.gartanex.easeim.common.widget.MessageSearchLayout
import com.gartanex.easeim.session.location.adapterdelegate.PoiAdapterDelegate
import com.gartanex.easeim.session.location.bean.Site
import com.gartanex.easeim.session.location.bean.SiteRequest
import com.gartanex.easeim.session.location.viewmodel.SiteViewModel
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brimemex.future.marble.AHcommon.SearchLayout
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.common.fragmentation.fragmentargument.put
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.util.setMargin
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMarkerType
import com.brimemex.future.marble.moudle.allFuture.map.map.UniversalMapNode
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.AFGaoDeMapFragment
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.Util
import com.weikaiyun.fragmentation.SupportHelper

import dev.chrisbanes.insetter.Insetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationSelectActivity : FutureSupportActivity() {

    companion object {
        const val PARAMS_IS_PUBLISH = "ispublish"

        /**
         * Passes the publish flag as an extra; the picked place comes back through the caller's
         * onActivityResult for requestCode.
         */
        fun actionStartForResult(activity: ActivityStarter, isPublish: Boolean = false, requestCode: Int) {
            val intent = Intent(activity.context, LocationSelectActivity::class.java)
            intent.putExtra(PARAMS_IS_PUBLISH, isPublish)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Read once in initView. It sets the send button label and decides whether queryLocation also
     * asks the view model for server sites.
     */
    private var isPublish: Boolean = false
    private lateinit var locationClient: AMapLocationClient
    /**
     * Holds the one pending search. Each new keystroke cancels it, so only the last text typed
     * within 200 ms runs a search.
     */
    private var searchJob: Job? = null
    /**
     * Kept in a field so onDestroy can remove the same instance that initBehavior registered.
     */
    private lateinit var callback: BottomSheetBehavior.BottomSheetCallback
    /**
     * Set only by a successful location fix, so every reader checks isInitialized first.
     */
    lateinit var currentAMapLocation: AMapLocation
    /**
     * Shared with the click handlers: inSearching picks which list an item index refers to, and
     * checkPos is the item the send button returns.
     */
    val delegate = PoiAdapterDelegate()
    val poiAdapter: SimpleDelegationAdapter<List<Site>> = SimpleDelegationAdapter()
    /**
     * Nearby results: server sites are inserted at index 0 and map POIs are appended, so server
     * sites come first whatever order the two replies arrive in.
     */
    var queryResult: ArrayList<Site> = ArrayList()
    /**
     * Replaced by a new list for each search. searchPoi compares list identity to drop replies
     * from older searches.
     */
    var searchResult: ArrayList<Site> = ArrayList()

    /**
     * Resolved on first use from the layout's map fragment. The cast throws if that id holds
     * another fragment type.
     */
    private val gaodeFragment: AFGaoDeMapFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.gaodeMapSelectFragment) as AFGaoDeMapFragment
    }
    private val viewModel: SiteViewModel by lazy {
        ViewModelProvider(this).get(SiteViewModel::class.java)
    }

    override fun getContentViewID(): Int {
        return R.layout.easeim_activity_location_select
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        // Default false, so a plain start shows the send label and skips the server site query.
        isPublish = intent.getBooleanExtra(PARAMS_IS_PUBLISH, false)
        if (isPublish) {
            findViewById<TextView>(R.id.tv_send).text = "确认"
        } else {
            findViewById<TextView>(R.id.tv_send).text = "发送"
        }
        // The map area takes the screen height less 344dp; for example, on a 2000px-high screen at
        // density 3 (344dp is 1032px) it gets 968px.
        ViewUtils.setHeight(
            findViewById<ConstraintLayout>(R.id.cl_map),
            ResUtils.getScreenHeight() - ResUtils.dp2pxInSize(344f)
        )
        // Sizes the shadow view to the top system inset plus 42dp, so the shadow covers the status
        // bar area and a fixed strip below it.
        Insetter.builder().setOnApplyInsetsListener { view, insets, initialState ->
            ViewUtils.setHeight(
                findViewById(R.id.v_shadow),
                insets.systemWindowInsetTop + ResUtils.dp2pxInSize(42f)
            )
        }.applyToView(findViewById(R.id.v_shadow))
        initBehavior()

        findViewById<ConstraintLayout>(R.id.search_bar_1).setOnClickListener {
            // Switches to search mode before the sheet changes state, so expandBehavior takes its
            // search branch.
            delegate.inSearching = true
            var behavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.ll_bottom))
            // Setting the state it already has fires no onStateChanged, so expandBehavior is
            // called directly in that case.
            if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                expandBehavior()
            } else {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // Collapsing triggers collapseBehavior through the sheet callback, which leaves search
        // mode.
        findViewById<ImageView>(R.id.icon_down).setOnClickListener {
            var behavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.ll_bottom))
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // Finishes without calling setResult, so the caller gets no place.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            window?.decorView?.let { decorView -> SupportHelper.hideSoftInput(decorView) }
            finish()
        }

        // Only works on the nearby list. While searching, the user must tap an item instead, which
        // goes through onCheckChange.
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            if (!delegate.inSearching) {
                Bundle().run {
                    // checkPos indexes queryResult; sending is ignored when it is outside that
                    // list's bounds. Sending is ignored while the search list is shown.
                    val site = queryResult.getOrNull(delegate.checkPos) ?: return@run
                    put("isShowIcon", site.isShowIcon)
                    if (site.isShowIcon) {
                        put("site", site.content)
                    } else {
                        put("title", site.poiItem?.title)
                        put("desc", site.poiItem?.snippet)
                        put("latitude", site.poiItem?.latLonPoint?.latitude)
                        put("longitude", site.poiItem?.latLonPoint?.longitude)
                        put("poiId", site.poiItem?.poiId)
                    }
                    val result = Intent()
                    result.putExtras(this)
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
            }
        }

        // Cancel collapses the sheet, and the collapse callback clears the text and restores the
        // nearby list.
        findViewById<MessageSearchLayout>(R.id.layout_search).setSearchLayoutListener(object : SearchLayout.OnSearchLayoutListener {
            override fun onCancel(cancelFromBackPress: Boolean) {
                var behavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.ll_bottom))
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }

            override fun onSearch(text: String?) {
            }

            // Trimmed text starts a new search. Empty or null text cancels the pending search and
            // shows an empty list.
            override fun onTextChange(text: String?) {
                val queryText = text?.trim()?.toString()
                if (!queryText.isNullOrEmpty()) {
                    searchPoi(queryText)
                } else {
                    searchJob?.cancel()
                    // A new list instance also makes any reply still in flight fail the identity
                    // check in searchPoi.
                    searchResult = ArrayList()
                    poiAdapter.items = searchResult
                    poiAdapter.notifyDataSetChanged()
                }
            }

            override fun onFocusChange(hasFocus: Boolean) {
            }

        })

        findViewById<ImageView>(R.id.btn_to_current_location).setOnClickListener {
            moveCameraToCurrentLocation()
        }

        // Tapping a row's check returns that site at once. The position indexes searchResult or
        // queryResult depending on search mode, with the same Bundle keys as the send button.
        delegate.onCheckChange = { holder, position ->
            window?.decorView?.let { decorView -> SupportHelper.hideSoftInput(decorView) }
            val site = if (delegate.inSearching) searchResult[position] else queryResult[position]
            Bundle().run {
                put("isShowIcon", site.isShowIcon)
                if (site.isShowIcon) {
                    put("site", site.content)
                } else {
                    put("title", site.poiItem?.title)
                    put("desc", site.poiItem?.snippet)
                    put("latitude", site.poiItem?.latLonPoint?.latitude)
                    put("longitude", site.poiItem?.latLonPoint?.longitude)
                    put("poiId", site.poiItem?.poiId)
                }
                val result = Intent()
                result.putExtras(this)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
        // Choosing a site clears the nearby list and re-centres the search on that site. checkPos
        // goes back to 0, the first row of the list that queryLocation rebuilds.
        delegate.onItemSelect = {
            delegate.checkPos = 0
            queryResult = ArrayList()
            var behavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.ll_bottom))
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            post {
                // queryLocation takes longitude first. Server sites read geoPoint and POIs read
                // latLonPoint, as chosen by isShowIcon.
                if (it.isShowIcon) {
                    queryLocation(it.content!!.geoPoint!!.lon!!, it.content!!.geoPoint!!.lat!!)
                } else {
                    queryLocation(
                        it.poiItem!!.latLonPoint.longitude,
                        it.poiItem!!.latLonPoint.latitude
                    )
                }
            }
        }
        // The delegate is registered before the adapter is attached, so the first layout can bind
        // rows.
        poiAdapter.addAdapterDelegate(delegate)
        findViewById<RecyclerView>(R.id.rec_poi).adapter = poiAdapter
        // Any drag or fling hides the keyboard. Idle does not reopen it.
        findViewById<RecyclerView>(R.id.rec_poi).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    window?.decorView?.let { decorView -> SupportHelper.hideSoftInput(decorView) }
                }
            }
        })
    }

    /**
     * Sets up the sheet header for the current mode. In search mode it shows the input bar, dims
     * the send button, opens the keyboard and starts with an empty result list. Otherwise it
     * restores the normal bar and send button style.
     */
    private fun expandBehavior() {
        if (delegate.inSearching) {
            findViewById<ConstraintLayout>(R.id.search_bar_1).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.search_bar_2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_send).background =
                ResUtils.getDrawable(R.drawable.easeim_bg_round_corners_17_5dp_black_30)
            findViewById<TextView>(R.id.tv_send).setTextColor(ResUtils.getColor(R.color.color_FCFCFC_30))
            SupportHelper.showSoftInput(findViewById<MessageSearchLayout>(R.id.layout_search).exitTextView)
            // Gives pending search replies a stale list to compare against, so they are ignored.
            searchResult = ArrayList()
            poiAdapter.items = searchResult
            poiAdapter.notifyDataSetChanged()
        } else {
            findViewById<ConstraintLayout>(R.id.search_bar_1).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.search_bar_2).visibility = View.GONE
            findViewById<TextView>(R.id.tv_send).background =
                ResUtils.getDrawable(R.drawable.easeim_bg_round_corners_17_5dp_black)
            findViewById<TextView>(R.id.tv_send).setTextColor(ResUtils.getColor(R.color.color_FCFCFC))
        }
    }

    /**
     * Runs on every collapse. It hides the keyboard, clears the query, leaves search mode and
     * shows the nearby list again, keeping any earlier checkPos.
     */
    private fun collapseBehavior() {
        window?.decorView?.let { decorView -> SupportHelper.hideSoftInput(decorView) }
        findViewById<MessageSearchLayout>(R.id.layout_search).exitTextView.setText("")
        findViewById<ConstraintLayout>(R.id.search_bar_1).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.search_bar_2).visibility = View.GONE
        findViewById<TextView>(R.id.tv_send).background =
            ResUtils.getDrawable(R.drawable.easeim_bg_round_corners_17_5dp_black)
        findViewById<TextView>(R.id.tv_send).setTextColor(ResUtils.getColor(R.color.color_FCFCFC))
        delegate.inSearching = false
        // queryResult is shown again as the same instance, so replies from queryLocation keep
        // updating it.
        poiAdapter.items = queryResult
        poiAdapter.notifyDataSetChanged()
    }

    /**
     * One callback drives all mode changes: collapse calls collapseBehavior and expand calls
     * expandBehavior, so the click handlers only need to set the sheet state.
     */
    private fun initBehavior() {
        var behavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.ll_bottom))
        callback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 42dp + 542dp = 584dp. The expanded button margin is that plus 30dp, 614dp in
                // all.
                val buttonOffset = ResUtils.dp2pxInSize(42f + 542f)
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        collapseBehavior()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        findViewById<ImageView>(R.id.btn_to_current_location).setMargin(
                            bottom = buttonOffset + ResUtils.dp2pxInSize(30f)
                        )
                        expandBehavior()
                    }
                }
            }

            // Moves the map and the location button along with the sheet. For example, slideOffset
            // 0.5 gives 120dp: the map moves up 72dp and the button's bottom margin becomes 120dp
            // + 374dp = 494dp. Zero or negative offsets (collapsed or below) change nothing.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                var offset = ResUtils.dp2pxInSize(240f) * slideOffset
                if (offset > 0) {
                    findViewById<ConstraintLayout>(R.id.cl_map).translationY = -offset * 0.6f
                    findViewById<ImageView>(R.id.btn_to_current_location).setMargin(
                        bottom = offset.toInt() + ResUtils.dp2pxInSize(374f)
                    )
                }
            }
        }
        behavior.addBottomSheetCallback(callback)
    }

    /**
     * Both observers wrap server sites as Site with isShowIcon true and insert them at the front
     * of their list. POIs from the map search are appended later.
     */
    override fun initData(savedInstanceState: Bundle?) {
        viewModel.siteResult.observe(this, Observer {
            it.content?.let {
                queryResult.addAll(0, it.map {
                    Site().apply {
                        isShowIcon = true
                        content = it
                    }
                })
                poiAdapter.notifyDataSetChanged()
            }
        })

        // Adds to whatever list searchResult is when the reply arrives.
        viewModel.siteSearchResult.observe(this, Observer {
            it.content?.let {
                searchResult.addAll(0, it.map {
                    Site().apply {
                        isShowIcon = true
                        content = it
                    }
                })
                poiAdapter.notifyDataSetChanged()
            }
        })

        // Location starts only after the observers are registered, so a fast server reply from the
        // first query is not missed.
        getLocation()
    }

    /**
     * Asks for one fix that includes the address. cityCode from that address is later used to
     * scope keyword searches.
     */
    private fun getLocation() {
        locationClient = AMapLocationClient(ApplicationManager.getContext())
        val locationOption = AMapLocationClientOption()
        locationOption.setNeedAddress(true)
        locationOption.setOnceLocation(true)
        locationClient.setLocationOption(locationOption)
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // A null location or a non-zero errorCode is ignored. In that case
                // currentAMapLocation stays unset and no nearby query runs.
                if (location != null && location.errorCode == 0) {
                    currentAMapLocation = location
                    queryLocation(location.longitude, location.latitude)
                    gaodeFragment.mapDelegate.updateCameraZoom(16.0, true)
                }
            }
        })
        locationClient.startLocation()
    }

    /**
     * Fills queryResult for a point. In publish mode it also asks for up to 100 server sites on
     * page 1. It always runs a map POI search within 1000 around the point, appends those POIs and
     * centres the camera on the first list entry.
     */
    fun queryLocation(longitude: Double, latitude: Double) {
        if (isPublish) {
            viewModel.getSites(
                SiteRequest().apply {
                    this.lat = latitude
                    this.lon = longitude
                    this.page = 1
                    this.size = 100
                    // sqrt of a square is the absolute value of the first getDistance() entry,
                    // then halved with integer division; for example, 3001 gives 1500.
                    this.distance =
                        (Math.sqrt((gaodeFragment.mapDelegate.getDistance()[0] * gaodeFragment.mapDelegate.getDistance()[0]).toDouble())).toInt() / 2
                }
            )
        }
        gaodeFragment.queryNearby(
            latitude,
            longitude,
            1000,
            object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                    // A null result or null pois adds nothing, but the list is still redrawn
                    // below.
                    result?.let {
                        it.pois?.let { poilist ->
                            queryResult.addAll(
                                poilist.map {
                                    Site().apply {
                                        isShowIcon = false
                                        poiItem = it
                                    }
                                }
                            )
                        }
                    }
                    // The listener may run off the main thread, so the adapter and camera updates
                    // are posted to the UI.
                    post {
                        poiAdapter.items = queryResult
                        poiAdapter.notifyDataSetChanged()

                        if (queryResult.isNotEmpty()) {
                            moveCameraToPoi(queryResult[0])
                        }
                    }
                }

                override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
                }

            }
        )
    }

    /**
     * Restarts the search after 200 ms of no typing. It then runs a server name search for up to
     * 100 sites on page 1 and an AMap keyword search. Both fill the same fresh searchResult list.
     */
    private fun searchPoi(query: String) {
        searchJob?.cancel()
        searchJob = lifecycleScope.launch(Dispatchers.IO) {
            // Debounce typing before searching
            delay(200)
            // Made before the reply arrives so the listener can check it is still the current
            // list.
            val results = ArrayList<Site>()
            // searchResult is swapped on the main thread, the same thread that also replaces it in
            // onTextChange and expandBehavior.
            withContext(Dispatchers.Main) { searchResult = results }
            viewModel.searchSites(
                SiteRequest().apply {
                    this.name = query
                    this.page = 1
                    this.size = 100
                }
            )
            // Reads currentAMapLocation.cityCode, or no city if no location fix has arrived
            // yet. The POI page is 1, with 20 results.
            gaodeFragment.queryPoi(
                query,
                null,
                if (::currentAMapLocation.isInitialized) currentAMapLocation.cityCode else "",
                1,
                20,
                object : PoiSearch.OnPoiSearchListener {
                    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                        // Stale reply: a newer search, cleared text or a reopened search sheet has
                        // replaced the list since this search started.
                        if (results !== searchResult) return
                        result?.let {
                            it.pois?.let { poilist ->
                                searchResult.addAll(
                                    poilist.map {
                                        Site().apply {
                                            isShowIcon = false
                                            poiItem = it
                                        }
                                    }
                                )
                            }
                        }
                        post {
                            poiAdapter.items = searchResult
                            poiAdapter.notifyDataSetChanged()

                            if (searchResult.isNotEmpty()) {
                                moveCameraToPoi(searchResult[0])
                            }
                        }
                    }

                    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
                    }

                }
            )
        }
    }

    /**
     * Centres the camera on a site and leaves exactly one marker on it. The camera gets
     * coordinates passed through Util.gaode2GPS, while the marker gets the site's raw coordinates.
     * isShowIcon picks geoPoint or latLonPoint, and whichever is used must be non-null or the call
     * throws.
     */
    fun moveCameraToPoi(site: Site) {
        if (site.isShowIcon) {
            val latLong = Util.gaode2GPS(site.content!!.geoPoint!!.lat!!, site.content!!.geoPoint!!.lon!!)
            gaodeFragment.mapDelegate.updateCameraPos(latLong, true)
            gaodeFragment.markerDelegate.clearMarkers()
            gaodeFragment.markerDelegate.addMarker(UniversalMapNode(site.content!!.geoPoint!!.lat!!, site.content!!.geoPoint!!.lon!!), AFMarkerType.UNIVERSAL)
        } else {
            val latLong = Util.gaode2GPS(site.poiItem!!.latLonPoint.latitude, site.poiItem!!.latLonPoint.longitude)
            gaodeFragment.mapDelegate.updateCameraPos(latLong, true)
            gaodeFragment.markerDelegate.clearMarkers()
            gaodeFragment.markerDelegate.addMarker(UniversalMapNode(site.poiItem!!.latLonPoint.latitude, site.poiItem!!.latLonPoint.longitude), AFMarkerType.UNIVERSAL)
        }
    }

    private fun moveCameraToCurrentLocation() {
        // No location fix yet
        if (!::currentAMapLocation.isInitialized) {
            return
        }
        // Same camera and marker steps as moveCameraToPoi, using the last location fix.
        val latLong = Util.gaode2GPS(currentAMapLocation.latitude, currentAMapLocation.longitude)
        gaodeFragment.mapDelegate.updateCameraPos(latLong, true)
        gaodeFragment.markerDelegate.clearMarkers()
        gaodeFragment.markerDelegate.addMarker(UniversalMapNode(currentAMapLocation.latitude, currentAMapLocation.longitude), AFMarkerType.UNIVERSAL)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback so later sheet state changes do not reach this finished activity's
        // views.
        var behavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.ll_bottom))
        behavior.removeBottomSheetCallback(callback)
        // locationClient is set in initData. It is stopped only if it is still running, and
        // always destroyed.
        if (locationClient.isStarted) {
            locationClient.stopLocation()
        }
        locationClient.onDestroy()
    }

    /**
     * While searching, back does nothing here. The search layout's own cancel handling is what
     * leaves search mode.
     */
    override fun onBackPressedSupport() {
        if (!delegate.inSearching) {
            finish()
        }
    }
}
