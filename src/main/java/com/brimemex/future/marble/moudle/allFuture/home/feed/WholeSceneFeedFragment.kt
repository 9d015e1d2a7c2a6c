/*
 * refreshData asks the view model for the day at currentCalendar in the selected city, with its
 * weather and recommendation banner, and each answer arrives through LiveData observed in
 * initData. A refreshed day replaces the list, an earlier day goes on top and a later one at the
 * bottom, each laid out by items as a date header followed by its hours. Picking a day in the week
 * strip moves currentCalendar and refreshes.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.home.calendar.util.CalendarUtil
import com.brimemex.future.marble.moudle.allFuture.home.feed.adapter.WholeSceneFeedAdapter
import com.brimemex.future.marble.moudle.allFuture.home.feed.viewholder.HomeBannerViewHolder
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.DayActivityBean
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.DisplayableItem
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.TimeHeaderBean
import com.brimemex.future.marble.moudle.allFuture.home.viewmodel.HomeViewModel
import com.brimemex.future.marble.moudle.allFuture.home.widget.HomeHeader
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.zhpan.bannerview.BannerViewPager
import kotlinx.android.synthetic.main.fragment_all_future_whole_scene.*

/**
 * The home's whole-scene page: the city's weather and recommendation banner, a strip of days, and
 * the timeline of a day's activities by hour; pulling down pages to the day before, loading more to
 * the day after.
 */
class WholeSceneFeedFragment : BaseFeedFragment() {

    override var channel = Channel()
    // Stays -1 until the first refreshData computes it from currentCalendar.
    override var selectTimestamp: Long = -1L
    override var currentCalendar: Calendar = CalendarUtil.getCurrentCalendar()
    // While the view is gone rv_feed is null, the comparison becomes null against
    // SCROLL_STATE_IDLE, and this reads true.
    override val isScrolling: Boolean
        get() = rv_feed?.scrollState != RecyclerView.SCROLL_STATE_IDLE

    private lateinit var viewModel: HomeViewModel
    private val feedAdapter = WholeSceneFeedAdapter(ArrayList())

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_whole_scene
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        rv_feed.layoutManager = LinearLayoutManager(context)
        rv_feed.adapter = feedAdapter
        refresh_layout.setHeader(HomeHeader(requireContext()))
        refresh_layout.setOnRefreshListener {
            // A prevDate of 0 or less means no earlier day to fetch, so the spinner is closed at
            // once.
            if (viewModel.prevDate > 0) viewModel.getPrev(viewModel.prevDate, cityId(), "") else it.finishRefresh()
        }
        refresh_layout.setOnLoadMoreListener {
            // Likewise for later days; the no-more-data mark sticks until the refresh observer
            // clears it.
            if (viewModel.nextDate > 0) viewModel.getNext(viewModel.nextDate, cityId(), "") else it.finishLoadMoreWithNoMoreData()
        }
        // The strip runs from currentCalendar to sixty days after the device's current date;
        // java.util.Calendar counts months from 0, hence the +1.
        val end = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, 60) }
        week_calendar.setCalendarList(CalendarUtil.getAllCalendarsInRange(currentCalendar.year, currentCalendar.month,
            currentCalendar.day, end[java.util.Calendar.YEAR], end[java.util.Calendar.MONTH] + 1, end[java.util.Calendar.DAY_OF_MONTH]), "DAY")
        week_calendar.onPreSelectedListener = {
            currentCalendar = it
            refreshData()
            true
        }
        val banner = banner_view_pager as BannerViewPager<Banner, HomeBannerViewHolder>
        banner.setHolderCreator { HomeBannerViewHolder() }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        viewModel.wholeSceneRefreshLiveData.observe(this, Observer {
            // A refreshed day replaces the list and re-enables load-more that an earlier end of
            // data turned off.
            feedAdapter.setNewData(items(it!!))
            refresh_layout.setNoMoreData(false)
        })
        viewModel.wholeScenePrevLiveData.observe(this, Observer {
            // Inserted at index 0 so the earlier day sits above those already shown.
            feedAdapter.addData(0, items(it!!))
            refresh_layout.finishRefresh()
        })
        viewModel.wholeSceneNextLiveData.observe(this, Observer {
            feedAdapter.addData(items(it!!))
            refresh_layout.finishLoadMore()
        })
        // One observer serves all three error streams, so it ends both the refresh and the
        // load-more spinner whichever request failed, then shows the message.
        val onError = Observer<String> {
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMore()
            AHToastUtils.showToast(it)
        }
        viewModel.refreshError.observe(this, onError)
        viewModel.fetchError.observe(this, onError)
        viewModel.loadError.observe(this, onError)
        // Shows the first day's weather and temperature joined by a space, and empty text when the
        // list is null or empty.
        viewModel.weatherInfoList.observe(this, Observer { days ->
            tv_weather.text = days?.firstOrNull()?.let { "${it.weather} ${it.temperature}" } ?: ""
        })
        viewModel.recommendBannerLiveData.observe(this, Observer { recommend ->
            val banners = recommend?.banners ?: emptyList()
            val banner = banner_view_pager as BannerViewPager<Banner, HomeBannerViewHolder>
            // Reads the banner list captured for this emission, so a click maps its page index
            // into the list the pager was built from.
            banner.setOnPageClickListener { SchemeHandler.getInstance().handleLink(banners[it].action, true, 22) }
            banner.create(banners)
            banner.visibleOrGone(banners.isNotEmpty())
        })
        refreshData()
    }

    // Read on every call, so requests after a city change use the new city.
    private fun cityId(): Int = LocationManager.getInstance().selectedLocation.id

    /** The selected day of the selected city again, with its weather and banner. */
    override fun refreshData() {
        selectTimestamp = CalendarUtil.getTimeLong(currentCalendar)
        viewModel.refresh(selectTimestamp, cityId(), "")
        viewModel.getWeatherInfo(cityId())
        viewModel.queryRecommendBanner(cityId())
    }

    /** A day: its header, then its hours, the first of which starts the time line. */
    private fun items(day: DayActivityBean): List<DisplayableItem> {
        // Marks in place only the first hour as starting the time line: three hours give true,
        // false, false; a day with no hours yields the header alone.
        day.responseData.forEachIndexed { index, hour -> hour.isShowStartTimeline = index == 0 }
        return listOf(TimeHeaderBean().apply { currentDate = day.currentDate }) + day.responseData
    }
}
