/*
 * Lets the user pick a city from three sources: a short header grid of the located and recent
 * cities, a search result list driven by the text field, and a pager of all cities. Each of the
 * three ends in popWithResult, which sends the city back to the caller and closes the page. The
 * lists are filled by observers registered in initData on CityInfoManager and LocationManager
 * LiveData. Those observers use the adapters built in initView, so the adapters must exist before
 * any value arrives.
 */
package com.brimemex.future.marble.moudle.allFuture.home.location

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.adapter.CityHistoryHotAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapter.CitySearchAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.manager.CityInfoManager
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.location.LocationDialog
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.home.location.adapter.LocationFragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_home_location.*

class LocationFragment : FutureSupportFragment() {
    companion object {

        /**
         * updateGlobal : 是否更新全局 city
         */
        @JvmStatic
        fun newInstance(updateGlobal: Boolean = true): LocationFragment {
            // updateGlobal is read later by popWithResult. With false, the caller only receives
            // the city as a fragment result, and LocationManager's selectedLocation is left
            // unchanged.
            return LocationFragment().apply {
                this.updateGlobal = updateGlobal
            }
        }
    }

    private lateinit var cityHistoryHotAdapter: CityHistoryHotAdapter
    internal lateinit var citySearchAdapter: CitySearchAdapter
    // Only one tab title is supplied, which is why initViewPager hides the tab indicator.
    private val tabs = arrayListOf<String>(ResUtils.getString(R.string.mainland))
    private var updateGlobal: Boolean by argument()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_location
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initHistory()
        initSearchRV()
        // The search panel is collapsed first, so the text is cleared and the keyboard is hidden
        // before leaving. Popping here sets no fragment result.
        icon_back.setOnClickListener {
            collapse()
            pop()
        }
        // Closes only the search panel and keeps this page open.
        btn_delete.setOnClickListener {
            Report.addAction("citysearch","closeclick")
            collapse()
        }
        initSearchEdit()
        tv_setting.setOnClickListener {
            Report.addAction("locate","resetclick")
            extraTransaction().startNotHideSelf(LocationDialog(ResUtils.getString(com.brimemex.future.marble.R.string.home_location_unenabled_desc)))
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Builds the header list. The "all city" entry goes first, then recent cities other than
        // the located one, then the located city is inserted at index 0. Example: located id 5 and
        // recents 5,7,9,11,13,15 first give all,7,9,11,13,15. Inserting 5 gives seven items, which
        // are cut to 6 when the location service is available, dropping 15. Without the service
        // the cut is to 3, giving 5,all,7.
        CityInfoManager.getInstance().recentCities.observe(this, Observer { recentCitys: List<City>? ->
            var r = mutableListOf<City>()
            r.add(City(0, ResUtils.getString(com.brimemex.future.marble.R.string.all_city)))
            // Any id of 0 or below counts as no located city; the "all city" placeholder itself
            // uses id 0.
            val located = LocationManager.getInstance().cityLiveData.value?.takeIf { it.id > 0 }
            recentCitys?.let {
                it.forEach { city ->
                    if (located == null || city.id != located.id) {
                        r.add(city)
                    }
                }
            }
            located?.also { current ->
                //有权限
                // This sets the flag on the object held by cityLiveData itself, not on a copy.
                current.isLocale = true
                r.add(0, current)
            }
            // The cap on the header list is 6 with a working location service and 3 without it.
            if (LocationManager.getInstance().localeServiceAvailable) {
                if (r.size > 6) r = r.subList(0, 6)
            } else {
                if (r.size > 3) r = r.subList(0, 3)
            }

            cityHistoryHotAdapter.setNewData(r)
        })
        // Null or empty results show the no_result view. The click listener is set again on every
        // emission, replacing the earlier one.
        CityInfoManager.getInstance().searchResult.observe(this, Observer {
            citySearchAdapter.setNewData(it)
            if (it == null || it.size == 0) {
                no_result.visibility = View.VISIBLE
            } else {
                no_result.visibility = View.GONE
                Report.addAction("citysearch","show")
            }
            citySearchAdapter.setOnItemClickListener { adapter, view, position ->
                hideSoftInput()
                val city = citySearchAdapter.data[position] as City
                popWithResult(city)
            }
        })

        // Every emission of the city list builds a new pager adapter.
        CityInfoManager.getInstance().cities.observe(this, Observer {
            initViewPager()
        })
        tv_current_location.text = LocationManager.getInstance().selectedLocation.name
        // Loading starts only after the observers above are registered, so the first results reach
        // them.
        CityInfoManager.getInstance().loadData()
        // Each location change shows or hides the unavailable banner and reloads recent cities,
        // which runs the header observer above again.
        LocationManager.getInstance().cityLiveData.observe(this,
                Observer<City> {
                    if (LocationManager.getInstance().localeServiceAvailable) {
                        cl_location_unavailable.visibility = View.GONE
                    } else {
                        cl_location_unavailable.visibility = View.VISIBLE
                    }
                    CityInfoManager.getInstance().queryRecent()
                })

        //选择定位
        if (!LocationManager.getInstance().localeServiceAvailable) {
            extraTransaction().startNotHideSelf(LocationDialog(ResUtils.getString(com.brimemex.future.marble.R.string.home_location_unenabled_desc)))
        }
    }

    private fun collapse() {
        // Clearing the text fires onTextChanged with empty text, which empties the search list.
        et_search.setText("")
        search_layout.visibility = View.GONE
        hideSoftInput()
        et_search.clearFocus()
    }

    private fun initSearchRV() {
        rv_search_result.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        citySearchAdapter = CitySearchAdapter(null)
        rv_search_result.adapter = citySearchAdapter
    }

    private fun initHistory() {
        rv_locale_history.layoutManager = GridLayoutManager(context, 3)
        rv_locale_history.addItemDecoration(GridLayoutItemDecoration(ResUtils.dp2pxInOffset(12f), false))
        cityHistoryHotAdapter = CityHistoryHotAdapter(R.layout.item_all_future_city_short, null)
        rv_locale_history.adapter = cityHistoryHotAdapter
        cityHistoryHotAdapter.setOnItemClickListener { adapter, view, position ->
            val city = cityHistoryHotAdapter.data[position] as City
            val isLocale: Boolean = LocationManager.getInstance().localeServiceAvailable
            Report.addAction("locate","pageshow",KV("city_change",city.name),KV("city_origin",LocationManager.getInstance().selectedLocation.name),KV("location_permission",  if (isLocale) "on" else "off"),KV("position","city_search_page"))
            popWithResult(city)
        }
        rv_locale_history.isNestedScrollingEnabled = false
        rv_locale_history.setHasFixedSize(true)
    }

    private fun initSearchEdit() {
        et_search.setText("")
        // Focus only opens the search panel; collapse is what hides it again.
        et_search.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                search_layout.visibility = View.VISIBLE
            }
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text clears the list locally and does not query. Any other text goes to
                // searchCity, and its result arrives through the searchResult observer.
                if (TextUtils.isEmpty(s.toString())) {
                    citySearchAdapter.setNewData(ArrayList())
                } else {
                    CityInfoManager.getInstance().searchCity(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Returning true for Enter consumes that key, so Enter has no effect in the field. Every
        // other key returns false and is handled normally.
        et_search.setOnKeyListener { _: View?, keyCode: Int, _: KeyEvent? -> keyCode == KeyEvent.KEYCODE_ENTER }
    }

    private fun initViewPager() {
        var cityHomeTabAdapter = LocationFragmentPagerAdapter(childFragmentManager, tabs).apply {
            // The pick is reported with the position "city_page" before the result is returned,
            // which tells it apart from the header grid's "city_search_page".
            onCitySelected = {
                val isLocale: Boolean = LocationManager.getInstance().localeServiceAvailable
                Report.addAction("locate","pageshow",KV("city_change",it.name),KV("city_origin",LocationManager.getInstance().selectedLocation.name),KV("location_permission",  if (isLocale) "on" else "off"),KV("position","city_page"))
                popWithResult(it)
            }
        }
        viewpager_cities.adapter = cityHomeTabAdapter
        tab_indicator.setupWithViewPager(viewpager_cities)
        // With a single page, this just shows page 0 without animation.
        viewpager_cities.setCurrentItem(0, false)
        tab_indicator.visibility = View.GONE
    }

    // The city is stored under "selected_city" with request code 102, so the caller must read that
    // key for that code. The global selected location is replaced first, and only when
    // updateGlobal is true.
    fun popWithResult(city: City) {
        if (updateGlobal) {
            LocationManager.getInstance().selectedLocation = city
        }
        Bundle().apply {
            putSerializable("selected_city", city)
            setFragmentResult(102, this)
        }
        pop()
    }

    // Reports the page view with the currently selected city and whether the location service is
    // on.
    override fun lazyInit() {
        var isLocale: Boolean = LocationManager.getInstance().localeServiceAvailable
        Report.addAction("locate","pageshow",KV("city",LocationManager.getInstance().selectedLocation.name),KV("location_permission",  if (isLocale) "on" else "off"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
