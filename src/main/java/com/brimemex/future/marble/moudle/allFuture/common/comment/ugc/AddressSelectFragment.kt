/*
 * Lets the user pick a point of interest on an embedded map and hands it back to the caller as a
 * fragment result. Two kinds of search fill one list: a nearby search around the starting
 * coordinates or the device location, and a delayed keyword search driven by the search field.
 * Both write to queryResult and the shared PoiAdapter. Tapping a row moves the camera and marker
 * to that item and marks it checked. The right top-bar button returns the checked item.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.brimemex.future.marble.AHcommon.map.bean.MapPoint
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMarkerType
import com.brimemex.future.marble.moudle.allFuture.map.map.IAFMapNode
import com.brimemex.future.marble.moudle.allFuture.map.map.UniversalMapNode
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.AFGaoDeMapFragment
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AddressSelectFragment : FutureSupportFragment() {

    companion object {

        fun newInstance(gps: String?): AddressSelectFragment {
            val fragment = AddressSelectFragment()
            gps?.let {
                val strings = gps.split(",")
                if (strings.size == 2) {
                    fragment.longitude = strings[0].toDouble()
                    fragment.latitude = strings[1].toDouble()
                }
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.all_future_map_address_select_fragment
    }

    /**
     * Found by id in the child fragment manager, so the first access must come after the layout is
     * inflated.
     */
    private val gaodeFragment: AFGaoDeMapFragment by lazy {
        childFragmentManager.findFragmentById(R.id.gaodeMapFragment) as AFGaoDeMapFragment
    }
    var longitude: Double? by argumentNullable()
    var latitude: Double? by argumentNullable()

    /**
     * The last keyword handed to queryPoi, compared in onTextChanged to skip repeat searches.
     */
    var queryKeyword: String? = null
    /**
     * Holds the latest search's items, and row taps index into it by position.
     */
    var queryResult: List<PoiItem>? = null
    var queryAdapter: PoiAdapter? = null //搜索返回列表
    var curLocation: MapPoint? = null //当前位置
    private var searchJob: Job? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                _mActivity.onBackPressed()
            }
        })

        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val inputStr = s?.trim()
                // Trimmed text that is empty or equal to the last keyword is ignored, so typing
                // "cafe " after "cafe" starts no new search.
                if (TextUtils.isEmpty(inputStr) || inputStr == queryKeyword) return
                queryPoi(inputStr.toString(), 1)
            }

        })

        // The starting nearby search runs only when newInstance set both coordinates.
        longitude?.let { longitude ->
            latitude?.let { latitude ->
                queryLocation(longitude, latitude)
            }
        }

        initRV()

        requireView().findViewById<TopbarLayout>(R.id.top_bar).setRightTextColor(ResUtils.getColor(R.color.color_3975f6))
        requireView().findViewById<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                _mActivity.onBackPressed()
            }

            // Does nothing until a search has created the adapter. Otherwise it returns the
            // checked item under "intent_param_result" with request code 1 and pops this fragment.
            override fun onRightPartClick() {
                queryAdapter?.let { adapter ->
                    val poiItem = adapter.getItem(adapter.checkedPos)
                    val data = Bundle()
                    data.putParcelable("intent_param_result", poiItem)
                    setFragmentResult(1, data)
                    pop()
                }

            }
        })

        // curLocation is set only after a successful location refresh once the map has loaded, so
        // taps before that do nothing.
        requireView().findViewById<ImageView>(R.id.btn_to_current_location).setOnClickListener {
            curLocation?.let { curLocation -> gaodeFragment.mapDelegate.updateCameraPos(curLocation, true) }
        }

        // Clearing the text reaches onTextChanged with empty input, which returns early. This only
        // recenters the map, and the list keeps its items.
        requireView().findViewById<ImageView>(R.id.btn_delete).setOnClickListener {
            requireView().findViewById<EditText>(R.id.et_search).setText("")
            refreshLocation()
        }

        // Once the map loads, the device location is stored and a nearby search runs from it,
        // replacing any results from the starting coordinates.
        gaodeFragment.mapDelegate.mapLoadedListener = {
            refreshLocation({
                curLocation = it
                queryLocation(it.longitude, it.latitude)
            })
        }
    }

    private fun queryLocation(longitude: Double, latitude: Double) {
        // queryNearby takes latitude before longitude, the reverse of this method's parameters,
        // with a radius of 1000.
        gaodeFragment.queryNearby(latitude, longitude, 1000, object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                queryResult = result?.pois
                // Whichever search returns first creates the adapter, turning null pois into an
                // empty list. Later results replace its data.
                if (queryAdapter == null) {
                    queryAdapter = PoiAdapter(queryResult ?: emptyList())
                    requireView().findViewById<RecyclerView>(R.id.search_result).adapter = queryAdapter
                } else {
                    queryAdapter?.setNewData(queryResult)
                }
                // Centers on the first result so the map matches the top row.
                if (!queryResult.isNullOrEmpty()) {
                    moveCameraToPoi(queryResult!![0])
                }
            }

            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
            }
        })
    }

    private fun initRV() {
        requireView().findViewById<RecyclerView>(R.id.search_result).addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Updating checkedPos makes the right top-bar button return this row.
                queryResult!![position].let { poiItem ->
                    queryAdapter!!.checkedPos = position
                    moveCameraToPoi(poiItem)
                }
            }
        })

    }

    //定位到poiItem
    private fun moveCameraToPoi(poiItem: PoiItem) {
        // The camera position goes through Util.gaode2GPS, while the marker below uses the item's
        // raw coordinates.
        gaodeFragment.mapDelegate.updateCameraPos(Util.gaode2GPS(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude), true)
        // Clearing first keeps a single marker on the map.
        gaodeFragment.markerDelegate.clearMarkers()
        gaodeFragment.markerDelegate.addMarker(UniversalMapNode(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude) as IAFMapNode, AFMarkerType.UNIVERSAL)

    }

    //刷新位置信息
    private fun refreshLocation(successBlock: ((MapPoint) -> Unit)? = null, failBlock: (() -> Unit)? = null) {
        // On success it places the location marker, zooms to 13, centers on the fix, and then
        // calls the caller's block. failBlock is passed through unchanged.
        gaodeFragment.mapDelegate.refreshLocation(gaodeFragment, {
            gaodeFragment.mapDelegate.updateLocMarker(it)
            gaodeFragment.mapDelegate.updateCameraZoom(13.0, true)
            gaodeFragment.mapDelegate.updateCameraPos(it.longitude, it.latitude, true)
            successBlock?.invoke(it)
        }, failBlock)
    }

    private fun queryPoi(keyword: String, pageNum: Int) {
        // The keyword is recorded before the delay, so retyping the same text during the wait does
        // not queue a second search.
        queryKeyword = keyword
        // Cancelling the previous job restarts the 500 ms wait on each keystroke. Typing "abc"
        // quickly therefore issues one query, for "abc". Cancelling only affects a job still
        // inside its delay.
        searchJob?.cancel()
        searchJob = GlobalScope.launch(Dispatchers.IO) {
            delay(500)
            // The city code comes from LocationManager's current location and may be null. Results
            // are requested 20 per page.
            gaodeFragment.queryPoi(keyword, null, LocationManager.getInstance().myLocation?.cityCode, pageNum, 20, object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                    queryResult = result?.pois
                    if (queryAdapter == null) {
                        queryAdapter = PoiAdapter(queryResult ?: emptyList())
                        requireView().findViewById<RecyclerView>(R.id.search_result).adapter = queryAdapter
                    } else {
                        // Page 1 replaces the list, and later pages append to it.
                        if (pageNum == 1) {
                            queryAdapter?.setNewData(queryResult)
                        } else {
                            queryAdapter?.addData(queryResult ?: emptyList())
                        }
                    }
                }

                override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
                }
            })
        }
    }

    override fun onDestroyView() {
        // Cancelled before the view is torn down so a pending delayed search does not start
        // afterwards.
        searchJob?.cancel()
        super.onDestroyView()
    }
}
