/*
 * Shows an area picker that slides up from below the screen: a three-column grid of up to six
 * recent or located cities, a search box with a results list, and a tabbed pager of mainland and
 * overseas lists. CityInfoManager LiveData is observed in initData, and the adapters those
 * observers use are created in initView. Back, back press, collapseFilter and any tapped city all
 * go through doPopAnimate. It slides the view off screen and only when that finishes reports the
 * pick or cancel to citySelectListener.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget

import android.animation.Animator
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapter.CityHistoryHotAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapter.CitySearchAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.manager.CityInfoManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.FilterAreaFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.FilterView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.CitySelectListener

/**
 * Both heights default to zero, so newInstance can build the fragment with no arguments.
 */
class FilterAreaFragment(
    override var viewHeight: Int = 0,
    override var topHeight: Int = 0
) : FutureSupportFragment(), FilterView {
    private lateinit var cityHistoryHotAdapter: CityHistoryHotAdapter
    /**
     * Read in doPopAnimate when the slide-out ends, so it has to be assigned before any close or
     * pick can finish, or that access throws.
     */
    lateinit var citySelectListener: CitySelectListener

    /**
     * When set with a positive id, it is marked isLocale and shown first in the recent grid. Any
     * recent city with the same id is dropped. It is read only when recentCities emits.
     */
    var location: City? = null

    private lateinit var citySearchAdapter: CitySearchAdapter

    /**
     * Sends picks and cancels through doPopAnimate, so the outer listener hears of them only after
     * the slide-out animation.
     */
    val internalCitySelectListener = object : CitySelectListener {
        override fun onCitySelect(city: City) {
            doPopAnimate(city)
        }

        override fun onCityCancel() {
            doPopAnimate(null)
        }
    }

    /**
     * The order of these titles gives the order of the pager tabs, with mainland first.
     */
    private val tabs = arrayListOf<String>(
        ResUtils.getString(R.string.mainland),
        ResUtils.getString(R.string.out_land)
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_filter_area
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Start below the screen until the enter animation runs
        view.translationY = (ResUtils.getScreenHeight() + 1).toFloat()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initHistory()
        initSearchRV()
        // Back clears and hides the search panel before sliding out with a cancel (null city).
        requireView().findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            collapse()
            doPopAnimate(null)
        }
        // Only closes the search panel. The fragment stays open.
        requireView().findViewById<ImageView>(R.id.btn_delete).setOnClickListener {
            collapse()
        }
        initSearchEdit()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        CityInfoManager.getInstance()
            .recentCities
            .observe(this, { cities ->

                val reni = arrayListOf<City>()
                val all = City.allArea()
                reni.add(all)

                // The grid always starts with the all-area entry, and a valid location is then put
                // in front of it. For example, location id 5 with recent ids [3,5,7,9,11,13] gives
                // [loc, all, 3, 7, 9, 11, 13], which is cut to [loc, all, 3, 7, 9, 11].
                if (location != null) {

                    if (location!!.id > 0) {
                        cities?.forEach { city ->
                            if (city.id != location!!.id) {
                                reni.add(city)
                            }
                        }
                        location!!.isLocale = true
                        reni.add(0, location!!)
                    } else {
                        // A location whose id is not positive is left out. In this branch and the
                        // no-location branch, the emitted list must be non-null.
                        reni.addAll(cities!!)
                    }
                } else {
                    reni.addAll(cities!!)
                }

                // Show at most six entries
                val subData = if (reni.size > 6) {
                    reni.subList(0, 6)
                } else {
                    reni
                }
                cityHistoryHotAdapter.setNewData(subData)
            })

        CityInfoManager.getInstance().searchResult.observe(this, { result ->
            citySearchAdapter.setNewData(result)
            // The no-result label shows for a null result as well as an empty one.
            if (result == null || result.size == 0) {
                requireView().findViewById<TextView>(R.id.no_result).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.no_result).visibility = View.GONE
            }

            // The click listener is set again on each emission. A tap hides the keyboard, then
            // slides out with the chosen city.
            citySearchAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    hideSoftInput()
                    val city = citySearchAdapter.data[position]
                    doPopAnimate(city)
                }
        })
        // Each emission builds a new pager adapter and jumps back to the first tab.
        CityInfoManager.getInstance().cities.observe(this, {
            initViewPager()
        })
        // These requests are made after the observers are attached, so their results reach the
        // grid, search list and pager through the callbacks above.
        CityInfoManager.getInstance().loadData()
        CityInfoManager.getInstance().queryRecent()
    }

    /**
     * Clearing the text fires onTextChanged with an empty string, which empties the results list.
     * Clearing focus lets the next focus gain open the panel again.
     */
    private fun collapse() {
        requireView().findViewById<EditText>(R.id.et_search).setText("")
        requireView().findViewById<LinearLayout>(R.id.search_layout).visibility = View.GONE
        hideSoftInput()
        requireView().findViewById<EditText>(R.id.et_search).clearFocus()
    }

    private fun initSearchRV() {
        requireView().findViewById<RecyclerView>(R.id.rv_search_result).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Starts with no data. Rows come from the searchResult observer or from the empty list set
        // when the text is cleared.
        citySearchAdapter = CitySearchAdapter(null)
        requireView().findViewById<RecyclerView>(R.id.rv_search_result).adapter = citySearchAdapter
    }


    private fun initHistory() {
        requireView().findViewById<RecyclerView>(R.id.rv_locale_history).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_locale_history).addItemDecoration(
            GridLayoutItemDecoration(
                ResUtils.dp2pxInOffset(12f),
                false
            )
        )
        cityHistoryHotAdapter = CityHistoryHotAdapter(R.layout.item_all_future_city_short, null)

        requireView().findViewById<RecyclerView>(R.id.rv_locale_history).adapter =
            cityHistoryHotAdapter
        cityHistoryHotAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val cityInfoBean = cityHistoryHotAdapter.data[position]
                doPopAnimate(cityInfoBean)
            }
        // Nested scrolling is turned off for this grid.
        requireView().findViewById<RecyclerView>(R.id.rv_locale_history).isNestedScrollingEnabled =
            false

        requireView().findViewById<RecyclerView>(R.id.rv_locale_history).setHasFixedSize(true)
    }

    private fun initSearchEdit() {
        requireView().findViewById<EditText>(R.id.et_search).setText("")
        requireView().findViewById<EditText>(R.id.et_search).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // The panel opens only when the field gains focus. Losing focus leaves it
                    // open, and only collapse hides it.
                    if (hasFocus) {
                        requireView().findViewById<LinearLayout>(R.id.search_layout).visibility =
                            View.VISIBLE
                    }
                }
            }
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text clears the results here without a query, and does not change the
                // no-result label. Any other text starts searchCity, whose results arrive through
                // the searchResult observer.
                if (TextUtils.isEmpty(s.toString())) {
                    citySearchAdapter.setNewData(arrayListOf<City>())
                } else {
                    CityInfoManager.getInstance().searchCity(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        // Returning true for Enter consumes those key events, so the field never acts on Enter.
        // Other keys pass through.
        requireView().findViewById<EditText>(R.id.et_search)
            .setOnKeyListener { v, keyCode, event ->

                keyCode == KeyEvent.KEYCODE_ENTER

            }
    }

    private fun initViewPager() {
        // Gets this fragment along with the tab titles.
        val adapter =
            FilterAreaFragmentPagerAdapter(
                childFragmentManager,
                tabs,
                this
            )
        requireView().findViewById<ViewPager>(R.id.viewpager_cities).adapter = adapter

        requireView().findViewById<XTabLayout>(R.id.tab_indicator)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager_cities))

        // false jumps to the first page without a scroll animation.
        requireView().findViewById<ViewPager>(R.id.viewpager_cities).setCurrentItem(0, false)
    }

    override fun refreshFilterView() {
        // Asking again for recent cities makes the recentCities observer rebuild the grid.
        CityInfoManager.getInstance().queryRecent()
    }

    override fun onBackPressedSupport(): Boolean {
        doPopAnimate(null)
        // Always consumes back. The fragment closes through the slide-out animation instead of the
        // default pop.
        return true
    }

    override fun collapseFilter() {
        doPopAnimate(null)
    }

    /**
     * The old listener is removed before cancelling because cancelling a running animation ends
     * it, and a pop already in progress would otherwise report its own result. The view then moves
     * over 300 ms to one pixel past the screen height, the same hidden spot set in onViewCreated.
     */
    internal fun doPopAnimate(city: City?) {
        requireView().animate().setListener(null)
        requireView().animate().cancel()
        requireView().animate()
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                // The result is reported only once the slide-out finishes: a null city means
                // cancel, anything else is a selection.
                override fun onAnimationEnd(animation: Animator?) {
                    if (city == null)
                        citySelectListener.onCityCancel()
                    else
                        citySelectListener.onCitySelect(city)
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })
            .translationY((ResUtils.getScreenHeight() + 1).toFloat())
            .setDuration(300)
    }


    override fun lazyInit() {
        // Slides the view up from its hidden starting spot.
        doEnterAnimate()
    }

    private fun doEnterAnimate() {
        requireView().animate().cancel()
        requireView().animate().setListener(null)
        // Moves to translationY 0 over 300 ms, the same duration as the slide-out.
        requireView().animate()
            .translationY(0f)
            .setDuration(300)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Both heights start at zero, and citySelectListener still has to be set by the caller.
         */
        @JvmStatic
        fun newInstance() = FilterAreaFragment()
    }
}
