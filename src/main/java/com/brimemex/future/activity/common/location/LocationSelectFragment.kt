/*
 * Location picker screen in which the user can confirm the current position, choose a nearby POI
 * or search for one, and finish with fragment result code 1. Typing in et_search calls search,
 * which asks locationViewModel for POIs. The poiSearchLiveData observer then fills searchAdapter,
 * and nearby results reach nearByAdapter the same way through poiNearbyLiveData. Picking an entry
 * writes its title, its coordinates and selectedCity into LocationManager's LiveData before
 * popping. selectedCity starts as the shared city and changes only when LocationFragment returns a
 * result. The refresh button checks the location service, then the runtime permissions, then calls
 * LocationManager.getLocation.
 */
package com.brimemex.future.activity.common.location

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.amap.api.services.core.PoiItem
import com.brimemex.future.activity.MyApplication
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.CommonTagAdapter
import com.brimemex.future.activity.common.adapter.PoiAdapter
import com.brimemex.future.marble.AHcommon.map.MapUtils
import com.brimemex.future.marble.AHcommon.map.bean.MapPoint
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.home.location.LocationFragment
import com.brimemex.future.marble.moudle.allFuture.home.utils.Constant
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class LocationSelectFragment: FutureSupportFragment() {
    companion object {
        const val REQUEST_CODE = 5151

        /**
         * Callers receive the outcome in onFragmentResult under REQUEST_CODE. Every confirming
         * path here sets result code 1 with an empty bundle, so the caller must read the chosen
         * place from LocationManager.
         */
        fun startForResult(fromFragment: FutureSupportFragment) {
            fromFragment.startForResult(LocationSelectFragment(), REQUEST_CODE)
        }
    }

    /**
     * Built lazily on first use with the application instance, so it lives only as long as this
     * fragment object.
     */
    private val locationViewModel: LocationViewModel by lazy { LocationViewModel(MyApplication.getInstance()) }
    /**
     * Null until the shared city or a LocationFragment result provides one. Both selection paths
     * write it into cityLiveData even when it is still null.
     */
    private var selectedCity: City? = null
    private var nearByAdapter: PoiAdapter? = null
    private var searchAdapter: PoiAdapter? = null
    /**
     * Backing lists for the two adapters. Item clicks index into them by adapter position, which
     * works because the same list instances are handed to setNewInstance.
     */
    private var nearbyPois: MutableList<PoiItem> = mutableListOf()
    private var searchPois: MutableList<PoiItem> = mutableListOf()


    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_location_select
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })
        // With the service available, the label is filled from the shared POI name and stays
        // clickable. Otherwise it is disabled and shows a fixed message, so it cannot confirm a
        // location that does not exist.
        if (LocationManager.getInstance().localeServiceAvailable) {
            LocationManager.getInstance().cityLiveData.value?.let {
                selectedCity = it
                requireView().findViewById<TextView>(R.id.tv_city).text = it.name
            }
            requireView().findViewById<TextView>(R.id.tv_current_location).text =
                LocationManager.getInstance().poiNameLiveData.value
            requireView().findViewById<TextView>(R.id.tv_current_location).isEnabled = true
        } else {
            requireView().findViewById<TextView>(R.id.tv_current_location).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_current_location).text = "定位服务不可用"
        }
        // initRVs runs first so the adapters exist before any nearby or search results arrive
        // through the observers.
        initRVs()
        queryNearby()
        initHistory()
        requireView().findViewById<TextView>(R.id.btn_refresh_location).setOnClickListener {
            // The label is disabled while locating. The cityLiveData observer in initData refills
            // it and enables it again once the city emits, and nothing else re-enables it from
            // here.
            requireView().findViewById<TextView>(R.id.tv_current_location).text = "定位中..."
            requireView().findViewById<TextView>(R.id.tv_current_location).isEnabled = false
            checkLocation()
        }
        // Confirms the current location without changing the position LiveData and only pushes
        // selectedCity, which may be a city picked in LocationFragment rather than the located
        // one.
        requireView().findViewById<TextView>(R.id.tv_current_location).setOnClickListener {
            LocationManager.getInstance().cityLiveData.value = selectedCity
            setFragmentResult(1, Bundle())
            pop()
        }
        requireView().findViewById<TextView>(R.id.tv_city).apply {
            setOnClickListener {
                startForResult(LocationFragment.newInstance(), Constant.LOCATION_REQUEST_CODE)
            }
        }
        requireView().findViewById<ImageView>(R.id.btn_delete).apply {
            setOnClickListener {
                requireView().findViewById<EditText>(R.id.et_search).text.clear()
            }
        }
        requireView().findViewById<TextView>(R.id.btn_cancel).apply {
            setOnClickListener {
                requireView().findViewById<EditText>(R.id.et_search).text.clear()
                // Clearing the text fires the TextWatcher with empty input, which hides the search
                // list, shows the nearby list and hides the delete and cancel buttons.
                requireView().findViewById<EditText>(R.id.et_search).clearFocus()
            }
        }
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every keystroke runs search, so a POI request is sent for each change, including the
            // change made when a history tag sets the text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                search(s)
            }

        })
        // The search key repeats the query for the current text and closes the keyboard. Returning
        // true consumes the action, and other actions fall through to the default handling.
        requireView().findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v?.text)
                    hideSoftInput()
                    return true
                }
                return false
            }
        })
    }

    private fun search(txt: CharSequence?) {
        if (!TextUtils.isEmpty(txt)) {
            // The adapter receives the trimmed query, while the POI search sends the text as
            // typed, scoped to the city code of myLocation (no city without a fix) rather than
            // selectedCity.
            searchAdapter?.query = txt?.trim().toString()
            locationViewModel.searchPoi(LocationManager.getInstance().myLocation?.cityCode, txt.toString())
            requireView().findViewById<RecyclerView>(R.id.rv_query).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_nearby).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.btn_delete).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btn_cancel).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_query).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_nearby).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btn_delete).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_cancel).visibility = View.GONE
        }
    }


    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // LOCATION_REQUEST_CODE matches the request started from tv_city. A null bundle leaves selectedCity
        // unchanged, and "selected_city" must match the key LocationFragment writes.
        if (requestCode == Constant.LOCATION_REQUEST_CODE && data != null) {
            selectedCity = data.getSerializable("selected_city") as City?
            selectedCity?.let {
                requireView().findViewById<TextView>(R.id.tv_city).text = it.name
            }
        }
    }

    /**
     * Observers use the fragment itself as lifecycle owner. Each nearby or search emission
     * replaces the backing list wholesale, and each search emission also rebuilds the history
     * tags, since the provider's history may have changed with the search.
     */
    override fun initData(view: View, savedInstanceState: Bundle?) {
        LocationManager.getInstance().cityLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.tv_current_location).text =
                LocationManager.getInstance().poiNameLiveData.value
            requireView().findViewById<TextView>(R.id.tv_current_location).isEnabled = true

        }
        locationViewModel.poiNearbyLiveData.observe(this) {
            nearbyPois = it.toMutableList()
            nearByAdapter?.setNewInstance(nearbyPois)
        }
        locationViewModel.poiSearchLiveData.observe(this) {
            searchPois = it.toMutableList()
            searchAdapter?.setNewInstance(searchPois)
            initHistory()
        }
    }

    /**
     * Both adapters start empty. Each click listener selects the item at the clicked position,
     * reports result 1 and pops, so a click is only safe while the backing list matches what the
     * adapter shows.
     */
    private fun initRVs() {

        this.nearByAdapter = PoiAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rv_nearby).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@LocationSelectFragment.nearByAdapter
        }

        this.searchAdapter = PoiAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rv_query).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@LocationSelectFragment.searchAdapter
        }

        this.nearByAdapter?.setOnItemClickListener { _, _, position ->
            poiSelected(nearbyPois.get(position))
            setFragmentResult(1, Bundle())
            pop()
        }
        this.searchAdapter?.setOnItemClickListener { _, _, position ->
            poiSelected(searchPois.get(position))
            setFragmentResult(1, Bundle())
            pop()
        }
    }

    /**
     * Writes three pieces of shared state in a fixed order: the POI title, then a MapPoint built
     * from the POI latitude and longitude, then the city. Observers of each LiveData may run
     * between these writes.
     */
    private fun poiSelected(item: PoiItem) {
        LocationManager.getInstance().poiNameLiveData.value = item.title
        LocationManager.getInstance().locationLiveData.value = MapPoint(item.latLonPoint.latitude, item.latLonPoint.longitude)
        LocationManager.getInstance().cityLiveData.value = selectedCity
    }

    /**
     * An empty or null history hides both the label and the tag layout. Otherwise a new
     * CommonTagAdapter is set on each call. A tag click puts that entry into et_search, and the
     * TextWatcher then runs search for it.
     */
    private fun initHistory() {
        val historyList = SearchHistoryProvider.instance.history

        if (historyList.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.label_history).visibility = View.GONE
            requireView().findViewById<TagFlowLayout>(R.id.layout_history).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.label_history).visibility = View.VISIBLE
            requireView().findViewById<TagFlowLayout>(R.id.layout_history).visibility = View.VISIBLE
            requireView().findViewById<TagFlowLayout>(R.id.layout_history).adapter = CommonTagAdapter(data = historyList)
            requireView().findViewById<TagFlowLayout>(R.id.layout_history).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                    requireView().findViewById<EditText>(R.id.et_search).setText(historyList[position])
                    return true
                }

            })
        }
    }

    /**
     * Does nothing when the service is unavailable or LocationManager has no fix yet. Otherwise it
     * requests POIs around myLocation in its own city, passing 1000 as the final argument.
     */
    private fun queryNearby() {
        if (!LocationManager.getInstance().localeServiceAvailable) {
            return
        }
        val myLocation = LocationManager.getInstance().myLocation
        if (null != myLocation) {
            locationViewModel.queryNearbyPoi(myLocation.cityCode, myLocation.latitude, myLocation.longitude, 1000)
        }
    }

    /**
     * With location services off, the user is sent to the system settings and no location is
     * requested. In that case the label stays disabled from the refresh click until cityLiveData
     * next emits.
     */
    private fun checkLocation() {
        if (!MapUtils.isLocServiceEnable(context)) {
            MapUtils.gotoLocationSetting(activity)
        } else {
            getLocationWithPermissionCheck()
        }
    }

    /**
     * Passes the result to the PermissionsDispatcher handler for this class, which calls
     * getLocation once the permissions are granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun getLocation() {
        LocationManager.getInstance().getLocation()
    }

    private fun showSearch(show: Boolean) {
        if (show) {
            requireView().findViewById<RecyclerView>(R.id.rv_query).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_nearby).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_query).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_nearby).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
