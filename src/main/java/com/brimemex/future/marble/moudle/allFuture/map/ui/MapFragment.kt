/*
 * Hosts a map screen: a map child fragment, a card feed inside a bottom sheet, a filter bar (area,
 * category, sub-category) and a calendar selector. Filter picks, calendar picks and the in-area
 * search change shared state (selectedCity, selectedChannel, selectedSubChannelIndex,
 * selectedCalendar). refreshFeed then folds that state into finalRequest, and the feed fragment
 * reads it back through createFeedRequest. Feed results come back as live data: each update
 * redraws the map markers, and each refresh is snapshotted in originFeedData. Collapsing the sheet
 * shows only rows that carry an item, with card snapping; expanding restores the full snapshot and
 * load-more. behavior and layoutManager are assigned only once the feed fragment first starts, and
 * every sheet, card and peek-height step depends on them.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.attachRipple
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.helperkt.visibleOrInvisible
import com.bratelor.dls.marble.baseui.view.windowInset.MultiApplyWindowFrameLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.haibin.calendarview.Calendar
import com.brimemex.dls.marble.config.AppConfigManager
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.observe2
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest
import com.brimemex.future.marble.moudle.allFuture.common.manager.CityInfoManager
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.AllFutureFilterWidget
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterAreaFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterContentFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.ContentItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.OptionItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.CitySelectListener
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.ContentSelectListener
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.WindowStatusHelper
import com.brimemex.future.marble.moudle.allFuture.home.calendar.util.CalendarUtil
import com.brimemex.future.marble.moudle.allFuture.home.feed.calendarinterface.CalendarInterface
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMapFragment
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMapOption
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMarkerType
import com.brimemex.future.marble.moudle.allFuture.map.map.IAFMapNode
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialAnimatorLayoutManager
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialSnapHelper
import com.brimemex.future.marble.moudle.allFuture.map.view.CalendarSelector
import com.brimemex.future.marble.moudle.allFuture.map.vm.MapViewModel
import com.brimemex.future.marble.moudle.allFuture.template.ChannelFeedViewModel
import com.brimemex.future.marble.moudle.allFuture.template.TemplateChannelItemDecoration
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Filter
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FilterOption
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryDisplayInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import permissions.dispatcher.ktx.constructPermissionsRequest
import java.text.DecimalFormat
import java.util.Date
import java.util.Timer

/**
 * Bundle key under which newInstance stores the channel and initUI reads it back.
 */
private const val FILTER_PAGE_CHANNEL_ARG = "fragment_arg_1"

class MapFragment : FutureSupportFragment(), CalendarInterface, FeedRequestCreator, IReportPageName {

    /**
     * Supplies regionId, and the request center when its lonLat has two values. It starts at the
     * channel's default region, changes on each area pick, and is reset to region 0 by the in-area
     * search button.
     */
    lateinit var selectedCity: City
    private val vm by viewModels<MapViewModel>()

    /**
     * Index into selectedChannel.tabTags, or null when no sub-category is picked. A pick sets it
     * to pos - 1, so the leading "all" entry gives -1, which createFeedRequest treats as no
     * sub-tag.
     */
    private var selectedSubChannelIndex: Int? = null

    /**
     * Assigned only in initFeed, on the feed fragment's first start; the sheet callbacks,
     * resetRecyclerState and the collapse/peek logic all read it.
     */
    lateinit var layoutManager: SpecialAnimatorLayoutManager
    lateinit var afMapFragment: AFMapFragment
    lateinit var feedFragment: MapFeedFragment
    /**
     * Filter bar entries in order: index 0 is area, 1 is category and 2 is sub-category.
     * initFilter fills the list once, and the filter widget receives the same list object. The
     * callbacks index [0], [1] and [2] directly.
     */
    private val optionItems = arrayListOf<OptionItem>()
    lateinit var behavior: BottomSheetBehavior<View>
    lateinit var timer: Timer
    /**
     * Copy of every adapter row from the latest refresh, or an empty list after an error. The
     * sheet logic compares the adapter's list with this reference by identity (=== / !==). The
     * same object means the full expanded list is shown; a different one means the filtered
     * collapsed list is shown.
     */
    var originFeedData: List<TemplateFeedWrapper<FeedItem>>? = null
    /**
     * Starts at today; onCalendarChanged replaces it, and refreshFeed turns it into startTime.
     */
    var selectedCalendar: com.haibin.calendarview.Calendar = CalendarUtil.getCurrentCalendar()
    /**
     * Written field by field in refreshFeed and copied into every outgoing request by
     * createFeedRequest.
     */
    var finalRequest = FeedRequest()
    /**
     * Holds [longitude, latitude] captured by setLocation. refreshFeed uses it as the center when
     * the selected city has no usable coordinates.
     */
    val lonlat = DoubleArray(2)
    private lateinit var selectedChannel: CategoryBean
    val recyclerHandler = Handler()

    override fun getLayoutId(): Int = R.layout.fragment_future_map

    /**
     * The top bar's left part pops this fragment. initUI runs before initMap, and its click
     * listeners reach afMapFragment only later, when they fire.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TopbarLayout>(R.id.topbar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })
        initUI()
        initMap()
    }

    override fun onResume() {
        super.onResume()
        // Logs a "show" action on every resume, not only the first.
        Report.addAction(getPageName(), "show")
    }

    /**
     * Creates the map with 3D enabled and an initial zoom of 10, and mounts it in layout_afmap.
     */
    private fun initMap() {
        afMapFragment = AFMapFragment.newInstance(AFMapOption().apply {
            support3D = true
            defaultZoom = 10.0
        })
        loadRootFragment(R.id.layout_afmap, afMapFragment)
        // The zoom label keeps two decimals (10.456 shows as "10.46"), and it is visible only in
        // debug or test environments.
        val format = DecimalFormat("0.00")
        afMapFragment.setCameraIdleListener { _, _, zoom ->
            requireView().findViewById<TextView>(R.id.tv_zoomForTest).text = format.format(zoom)
        }
        // hideSearchArea starts true, and nothing here sets it back to true. So the first touch
        // callback leaves the "search in current area" button hidden, and every later one shows
        // it.
        afMapFragment.setMapTouchListener {
            if (!hideSearchArea) {
                requireView().findViewById<TextView>(R.id.tv_searchInCurrentArea).visibility = View.VISIBLE
            }
            hideSearchArea = false
        }
        requireView().findViewById<TextView>(R.id.tv_zoomForTest)
                .visibleOrGone(AppConfigManager.getIntance().isDebugEnv() || AppConfigManager.getIntance().isTestEnv())
        // One-shot observer: on the map's first onStart it copies the map location into lonlat,
        // then removes itself so later starts keep that value.
        afMapFragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                setLocation()
                afMapFragment.lifecycle.removeObserver(this)
            }
        })
        // At the map's first start: marker taps select their card, and the feed is first loaded
        // once both the map and the location are ready.
        afMapFragment.lifecycle.addObserver(MapStartObserver(this))
    }

    /**
     * Index 0 holds longitude and index 1 holds latitude, the layout refreshFeed reads.
     */
    internal fun setLocation() {
        val location = afMapFragment.getLocation()
        lonlat[0] = location.longitude
        lonlat[1] = location.latitude
    }

    /**
     * The argument cast assumes a CategoryBean is present; newInstance always puts one. An unknown
     * default region falls back to City.allArea(), and a missing time accuracy falls back to
     * "DAY".
     */
    private fun initUI() {
        WindowStatusHelper(this, true)
        selectedChannel = (requireArguments().getSerializable(FILTER_PAGE_CHANNEL_ARG) as CategoryBean)
        selectedCity = CityInfoManager.getInstance().getCity(selectedChannel.getDisplayInfo().defaultRegionId) ?: City.allArea()
        initCalendar(selectedChannel.getDisplayInfo().timeAccuracyEnum ?: "DAY")
        (requireView().findViewById<TextView>(R.id.tv_searchInCurrentArea))
                .attachRipple(ResUtils.getColor(R.color.gray))
        requireView().findViewById<TextView>(R.id.tv_searchInCurrentArea).setOnClickListener {
            // Ignored until initFilter has built the option list, because the lines below index
            // optionItems[0].
            if (optionItems.isEmpty()) {
                return@setOnClickListener
            }
            // Puts the area option back to the unhighlighted "all area" state and selects region
            // 0, which must exist (!!). TYPE_MAP_SEARCH makes refreshFeed center the request on
            // the map's current location.
            optionItems[0].title = ResUtils.getString(R.string.all_future_all_area)
            optionItems[0].needHighlight = false
            selectedCity = CityInfoManager.getInstance().getCity(0)!!
            requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).refreshOptions()
            refreshFeed(FeedTriggerType.TYPE_MAP_SEARCH)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            requireView().findViewById<TextView>(R.id.tv_searchInCurrentArea).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_feedTips).setOnClickListener {
            // Tapping the "pull up" tip fully expands the sheet.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // The observer is registered before the request, so the category list reaches initFilter
        // and initCalendar when it arrives.
        calendarAccuracyObserver()
        vm.getCalendarAccuracy()

        // On the feed fragment's first start, layout_behavior gets bottom padding equal to the
        // week calendar height so cards clear it. initFeed must run before observeFeedData,
        // because the observers use layoutManager and behavior. The observer then removes itself.
        feedFragment = MapFeedFragment.newInstance(selectedChannel)
        loadRootFragment(R.id.layout_rv, feedFragment)
        feedFragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                requireView().findViewById<ConstraintLayout>(R.id.layout_behavior)
                        .setPaddingAuto(bottom = requireView().findViewById<CalendarSelector>(R.id.layout_callender)
                                .getWeekCalendarWidget().height)
                initFeed()
                observeFeedData()
                feedFragment.lifecycle.removeObserver(this)
            }
        })

        initFilterUI()
    }

    /**
     * A non-null category list builds the filter bar; initFilter returns early on every call after
     * the first. The calendar mode is then re-applied from the server's entry whose id matches
     * selectedChannel, defaulting to "DAY".
     */
    private fun calendarAccuracyObserver() {
        vm.calendarAccuracy.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            initFilter(it)
            initCalendar(it.find { item -> item.id == selectedChannel.id }?.getDisplayInfo()?.timeAccuracyEnum ?: "DAY")
        })
    }

    /**
     * All three observers live on the feed fragment's ChannelFeedViewModel and are bound to this
     * fragment's lifecycle.
     */
    private fun observeFeedData() {
        ViewModelProvider(feedFragment).get(ChannelFeedViewModel::class.java).run {
            feedLiveData.observe(this@MapFragment, Observer {
                // Markers are rebuilt from the whole adapter list, not only the newly loaded page.
                // Each row with a non-null item becomes a NORMAL marker.
                afMapFragment.clearMarkers()
                val data = feedFragment.getAdapter().data.asSequence().filter { it.item != null }
                        .map { it.item as FeedItem }.toList()
                afMapFragment.addMarkers(data, AFMarkerType.NORMAL)
            })
            feedLiveDataRefresh.observe2(this@MapFragment) {
                // The first page's markers and selection, before the snapshot below replaces the
                // reference that FeedPageHandler keeps.
                FeedPageHandler(this@MapFragment)(it)
                // toList copies the rows. updateCollapseData can then give the adapter a filtered
                // list while this snapshot keeps every row for the expanded sheet.
                originFeedData = feedFragment.getAdapter().data.toList()
                updateCollapseData()
                resetRecyclerState()
            }
            errorLiveData.observe(this@MapFragment, Observer {
                // On error the snapshot and adapter are emptied. The tip is hidden because the row
                // count is 0, which is not above 1.
                originFeedData = listOf()
                feedFragment.getAdapter().setNewData(listOf())
                resetRecyclerState()
                updateFeedTipsPosition(0, 0f)
                AHToastUtils.showToast(R.string.loading_failed)
            })
        }
    }

    /**
     * Reassigning layout_rv's own layoutParams after setting WRAP_CONTENT makes the view lay
     * itself out again with the new height. The scroll is posted so it runs after that layout,
     * keeping the current card in place.
     */
    internal fun resetRecyclerState() {
        val rv = feedFragment.recyclerView
        rv.adapter?.notifyDataSetChanged()
        requireView().findViewById<FrameLayout>(R.id.layout_rv).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        requireView().findViewById<FrameLayout>(R.id.layout_rv).layoutParams = requireView().findViewById<FrameLayout>(R.id.layout_rv).layoutParams
        rv.post {
            layoutManager.scrollToPosition(layoutManager.currentItemIndex)
        }
    }

    /**
     * The tip appears only when there is more than one row. It sits above the card: with a 300px
     * card, 12dp = 36px at 3x density and a 150px week calendar, translationY is -486. z is 1 when
     * called from the card resize and 0 otherwise.
     */
    private fun updateFeedTipsPosition(cardHeight: Int, z: Float) {
        requireView().findViewById<TextView>(R.id.tv_feedTips).visibleOrInvisible(feedFragment.getAdapter().data.size > 1)
        requireView().findViewById<TextView>(R.id.tv_feedTips).text = ResUtils.getString(R.string.all_future_pull_up_to_see_more, feedFragment.getAdapter().data.size)
        requireView().findViewById<TextView>(R.id.tv_feedTips).translationY = -(cardHeight + ResUtils.dp2px(12f) + requireView().findViewById<CalendarSelector>(R.id.layout_callender).getWeekCalendarWidget().height).toFloat()
        requireView().findViewById<TextView>(R.id.tv_feedTips).translationZ = z
    }

    private fun initFeed() {
        val recyclerView = feedFragment.recyclerView
        layoutManager = SpecialAnimatorLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Card-show reports are sent only while collapsed. They carry the selected row's item id
        // and its tag ids joined by StringUtils.
        layoutManager.onItemSelected = {
            if (layoutManager.mState == SpecialAnimatorLayoutManager.STATE_COLLAPSE) {
                Report.addAction(pageName, "cardshow", KV("state", "shrink"), KV("activeID",
                        feedFragment.getAdapter().data[it].item.id.toString()), KV("tagID", StringUtils.list2String(
                        feedFragment.getAdapter().data[it].item.tags
                                ?.map { tag -> tag.id.toString() })))
            }
        }
        // Called with a card height. It updates the sheet peek and the tip position, then sets the
        // recycler's bottom directly and invalidates it so the new size is drawn at once.
        layoutManager.resizeRecyclerView = {
            changeContentPeekHeight(it)
            updateFeedTipsPosition(it, 1f)
            feedFragment.recyclerView.bottom = it
            feedFragment.recyclerView.invalidate()
        }
        // The header height of a card view is the part that differs between the expanded and
        // collapsed card.
        layoutManager.calculateCardHeightDifferWhenExpandAndCollapse = { view -> feedFragment.getAdapter().headerHeight(view) }

        var itemDecoration: TemplateChannelItemDecoration? = null
        // The first decoration is taken to be a TemplateChannelItemDecoration. It starts fully
        // transparent, and onSlide fades it in with the slide offset.
        if (recyclerView.itemDecorationCount > 0) {
            itemDecoration = recyclerView.getItemDecorationAt(0) as TemplateChannelItemDecoration
            itemDecoration.setAlpha(0f)
        }

        recyclerView.layoutManager = layoutManager
        val snapHelper = SpecialSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        // The collapsed card row starts without load-more; updateExpandData turns it back on.
        feedFragment.disableLoadMore()


        // mutate() gives this view its own background drawable, so changing its alpha does not
        // reach other users of the same drawable state.
        requireView().findViewById<ConstraintLayout>(R.id.layout_behavior).background.mutate()
        requireView().findViewById<ConstraintLayout>(R.id.layout_behavior).background.alpha = 0
        behavior = (requireView().findViewById<ConstraintLayout>(R.id.layout_behavior)
                .layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>
        // The sheet cannot be hidden and starts collapsed, so the card row is always peeking.
        behavior.isHideable = false
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED

        val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The first upward movement (offset above 0) swaps the full snapshot in, unless
                // the adapter already holds it.
                if (slideOffset > 0 && feedFragment.getAdapter().data !== originFeedData) {
                    updateExpandData()
                }
                itemDecoration?.setAlpha(slideOffset)
                // The sheet background fades in over the last part of the slide
                val alphaScaledOffset = 3 * (slideOffset - 0.8f)
                // Worked values: offset 0.8 gives 0, 0.9 gives 0.3 (alpha 76) and 1.0 gives 0.6
                // (alpha 153). Offsets below 0.8 leave the alpha unchanged.
                if (alphaScaledOffset >= 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.layout_behavior).background.alpha = (alphaScaledOffset * 255).toInt()
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // While expanded, the snap helper is detached so cards do not snap, and the
                    // full snapshot is ensured.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        snapHelper.attachToRecyclerView(null)
                        if (feedFragment.getAdapter().data !== originFeedData) {
                            updateExpandData()
                        }
                    }
                    // On collapse, the adapter switches to the filtered list only if it still
                    // holds the full snapshot. Then the decoration is cleared and snapping is
                    // restored.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        if (feedFragment.getAdapter().data === originFeedData) {
                            updateCollapseData()
                        }
                        itemDecoration?.setAlpha(0f)
                        snapHelper.attachToRecyclerView(recyclerView)
                    }
                    // Each drag start picks a new current card and peek height.
                    BottomSheetBehavior.STATE_DRAGGING -> calculatePeekHeight()
                }
            }
        }
        behavior.addBottomSheetCallback(bottomSheetCallback)
    }

    /**
     * Load-more is re-enabled. The full snapshot goes back in only when the adapter holds a
     * different list, which keeps the identity check in sync.
     */
    internal fun updateExpandData() {
        feedFragment.recoveryLoadMore()
        feedFragment.getAdapter().notifyDataSetChanged()
        if (feedFragment.getAdapter().data !== originFeedData) {
            feedFragment.getAdapter().setNewData(originFeedData)
        }
    }

    /**
     * Keeps the selected card across filtering by finding its row object in the new list. For
     * example, with [header, A, B, C] and current index 2 (B), the filtered list is [A, B, C], so
     * the index becomes 1. A null snapshot leaves the index unchanged.
     */
    internal fun updateCollapseData() {
        val filterData = originFeedData?.filter { it.item != null }
        val curState = feedFragment.getAdapter().data.getOrNull(layoutManager.currentItemIndex)
        feedFragment.getAdapter().setNewData(filterData)
        layoutManager.currentItemIndex = filterData?.indexOfFirst { it == curState } ?: layoutManager.currentItemIndex
        feedFragment.disableLoadMore()
    }

    /**
     * From the first visible position, this takes the first row that has an item; if no such row
     * exists, the first visible position is kept.
     */
    internal fun calculatePeekHeight() {
        var firstItemPos = layoutManager.findFirstVisibleItemPosition()
        for (i in firstItemPos until feedFragment.getAdapter().itemCount) {
            if (feedFragment.getAdapter().data.getOrNull(i)?.item != null) {
                firstItemPos = i
                break
            }
        }
        // Work happens only when the current card changes. The peek becomes the card's measured
        // height minus its header, or 0 if its view is not laid out.
        if (firstItemPos != layoutManager.currentItemIndex) {
            layoutManager.currentItemIndex = firstItemPos
            var newPeekHeight = 0
            val v = layoutManager.findViewByPosition(firstItemPos)
            if (v != null) {
                newPeekHeight = v.measuredHeight - feedFragment.getAdapter().headerHeight(v)
            }
            changeContentPeekHeight(newPeekHeight)
            updateFeedTipsPosition(newPeekHeight, 0f)
        }
    }

    /**
     * Runs once; later category lists are ignored. selectedChannel is first rebound to the
     * server's entry with the same commonTagId, so later reads use that entry's display info.
     */
    private fun initFilter(channelInfo: List<CategoryBean>) {
        if (optionItems.isNotEmpty()) {
            return
        }

        for (channel in channelInfo) {
            if (channel.commonTagId == selectedChannel.commonTagId) {
                selectedChannel = channel
                break
            }
        }
        val channelFilter = Filter()
        val filterAreaFragment = FilterAreaFragment.newInstance()
        filterAreaFragment.citySelectListener = object : CitySelectListener {
            override fun onCitySelect(city: City) {
                selectedCity = city
                optionItems[0].title = city.name
                optionItems[0].needHighlight = city.id > 0 && city.id != selectedChannel.getDisplayInfo().defaultRegionId
                refreshFeed(FeedTriggerType.TYPE_CHANGE_AREA)
                requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).collapse()
                Report.addAction(pageName, "cityclick", KV("city", city.name))
            }

            override fun onCityCancel() {
                requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).collapse()
            }
        }
        LocationManager.getInstance().cityLiveData.observe(this, FilterCityObserver(filterAreaFragment))
        // The area option always goes in at index 0, titled with the channel's default region
        // name.
        optionItems.add(OptionItem(0, selectedChannel.getDisplayInfo().defaultRegionName, false, true,
                filterAreaFragment, false))
        //设置大类
        val channel2InGroup = HashMap<String, Filter>()
        // The category list starts with an "all" entry whose option is "", followed by one entry
        // per channel with its id as the option. Each channel's tabTags become a sub-filter, given
        // a leading "all" entry when not empty and stored in channel2InGroup under the channel's
        // label. The selection callback later looks it up by the label it receives.
        channelFilter.options = arrayListOf()
        channelFilter.options!!.add(FilterOption().apply {
            isShowBanner = false
            label = ResUtils.getString(R.string.all)
            option = ""
        })
        channelFilter.options!!.addAll(channelInfo.map {
            FilterOption().run {
                option = it.id.toString()
                label = it.getDisplayInfo()?.name ?: ""
                isShowBanner = it.getDisplayInfo().isEnableBanner
                val filter = Filter()
                filter.options = it.tabTags?.map {
                    FilterOption().run {
                        option = it.commonTagId.toString()
                        label = it.name
                        isShowBanner = false
                        this
                    }
                }
                if (filter.options?.isNotEmpty() == true) {
                    val opts = arrayListOf<FilterOption>().apply { addAll(filter.options!!) }
                    opts.add(0, FilterOption().apply {
                        label = ResUtils.getString(R.string.all)
                        option = ""
                    })
                    filter.options = opts
                }
                channel2InGroup[label] = filter
                this
            }
        })

        //选择大分类
        var defaultChannelId = channelFilter.options!!.indexOfFirst { it.option == selectedChannel.id.toString() }
        // Example: channel ids [5, 7] give options ["", "5", "7"], so selected id 7 gives index 2.
        // An id that is not in the list falls back to "all" (index 0) and the generic map channel.
        if (defaultChannelId < 0) {
            defaultChannelId = 0
            selectedChannel = getMapChannel()
        }
        // Position 0 is "all", so pos maps to channelInfo[pos - 1]: pos 2 selects channelInfo[1].
        // For pos 0, getOrNull(-1) is null, so the calendar mode falls back to "DAY". Each pick
        // rebuilds the sub-category panel, refreshes the feed and collapses the sheet.
        buildListFilter(1, channelFilter, defaultChannelId,
                channelFilter.options?.getOrNull(channelFilter.checkedPos)?.label ?: "", object : ContentSelectListener {
            override fun onContentSelect(pos: Int, content: String) {
                requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).collapse()
                optionItems[1].title = content
                selectedChannel = if (pos == 0) getMapChannel() else channelInfo[pos - 1]
                optionItems[1].needHighlight = pos != 0
                updateSubFilter(channel2InGroup[content])
                initCalendar(channelInfo.getOrNull(pos - 1)?.getDisplayInfo()?.timeAccuracyEnum ?: "DAY")
                refreshFeed(FeedTriggerType.TYPE_CHANGE_CHANNEL)
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                Report.addAction(pageName, "kindclick", KV("kind", content))
            }

            override fun onContentCancel() {
                requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).collapse()
            }
        }, { it -> false })

        // buildListFilter above has just set checkedPos to defaultChannelId, so this fetches the
        // sub-filter of the category that is initially selected.
        val subChannelFilter = channel2InGroup[channelFilter.options?.getOrNull(channelFilter.checkedPos)?.label]
        buildListFilter(2, subChannelFilter, 0,
                ResUtils.getString(R.string.painting_filter),
                object : ContentSelectListener {
                    override fun onContentSelect(pos: Int, content: String) {
                        requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).collapse()
                        // The leading "all" entry maps to -1, which means no sub-tag.
                        selectedSubChannelIndex = pos - 1
                        refreshFeed(FeedTriggerType.TYPE_CHANGE_SUB_CHANNEL)
                        optionItems[2].needHighlight = pos != 0
                        optionItems[2].title = content
                        Report.addAction(pageName, "smallkindclick", KV("smallkind", content))
                    }

                    override fun onContentCancel() {
                        requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).collapse()
                    }
                },
                { item ->
                    //默认选择项始终为定值,不需要高亮
                    false
                })

        // The widget receives this fragment and the shared optionItems list before initView builds
        // it. Clicks are reported as "filter<n>click".
        requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).fragment = this
        requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).optionItems = optionItems
        requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).initView()
        requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).onFilterClickListener = {
            Report.addAction(pageName, "filter$it" + "click")
        }
    }

    /**
     * Handles the filter panel's open and close animation. A masked full-screen panel is raised to
     * 4dp with the option background hidden, and it asks for fine location permission when the
     * locate service is not available. A non-full-screen panel is raised to 3dp with the
     * background shown at the widget's height. Without a mask, the background is hidden.
     */
    private fun initFilterUI() {
        requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).filterContainer = requireView().findViewById(R.id.filter_container)
        (requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).findViewById<View>(R.id.filter_bottom_line) as View).visibility = View.GONE
        requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).setOnAnimatorListener { item, needMask, animator, alpha ->
            if (item == null) {
                return@setOnAnimatorListener
            }
            when {
                needMask -> {
                    if (item.isFullScreen) {
                        requireView().findViewById<MultiApplyWindowFrameLayout>(R.id.filter_container).setTranslationZ(ResUtils.dp2px(4f).toFloat())
                        requireView().findViewById<View>(R.id.filter_option_background).alpha = 0f
                        val locationManager = LocationManager.getInstance()
                        if (!locationManager.localeServiceAvailable) {
                            this.constructPermissionsRequest(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    onShowRationale = { request -> request.proceed() },
                                    onPermissionDenied = { locationManager.localeServiceAvailable = false },
                                    onNeverAskAgain = { locationManager.switchLocateService(this) },
                                    requiresPermission = {}
                            ).launch()
                        }
                    } else {
                        requireView().findViewById<MultiApplyWindowFrameLayout>(R.id.filter_container).setTranslationZ(ResUtils.dp2px(3f).toFloat())
                        requireView().findViewById<View>(R.id.filter_option_background).alpha = 1f
                        ViewUtils.setHeight(requireView().findViewById(R.id.filter_option_background), requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).height)
                    }
                }
                else -> {
                    requireView().findViewById<View>(R.id.filter_option_background).alpha = 0f
                }
            }
        }
    }

    private fun updateSubFilter(channel: Filter?) {
        //重置第三个option
        selectedSubChannelIndex = null
        // The sub-category selection is cleared. The title reads "all" when the category has
        // sub-tags and the painting-filter label when it has none, in which case the panel cannot
        // expand.
        optionItems[2].title = if (channel?.options.isNullOrEmpty()) ResUtils.getString(R.string.painting_filter) else ResUtils.getString(R.string.all)
        val displayData = arrayListOf<ContentItem>()
        channel?.options?.forEachIndexed { pos, opt ->
            displayData.add(ContentItem(pos, opt.label,
                    channel.checkedPos == pos))
        }
        optionItems[2].needHighlight = false
        optionItems[2].canExpand = displayData.isNotEmpty()
        (optionItems[2].filterView as FilterContentFragment).contentItems = displayData
        (optionItems[2].filterView as FilterContentFragment).viewHeight = Math.min((channel?.options?.size
                ?: 0) * ResUtils.dp2pxInOffset(60f), ResUtils.dp2pxInOffset(283f))
        optionItems[2].filterView.refreshFilterView()
    }

    /**
     * optionItems positions come from call order: area is added first, then the calls with
     * position 1 and 2. The wrapping listener stores checkedPos before forwarding, so later
     * lookups by checkedPos see the new pick.
     */
    private fun buildListFilter(position: Int, filter: Filter?, selectedItemIndex: Int, defaultTitle: String,
                                listener: ContentSelectListener, needHighLight: (item: ContentItem?) -> Boolean) {
        filter?.checkedPos = selectedItemIndex
        val filterContent = FilterContentFragment(Math.min((filter?.options?.size
                ?: 0) * ResUtils.dp2pxInOffset(60f),
                ResUtils.dp2pxInOffset(283f)))
        filterContent.listener = object : ContentSelectListener {
            override fun onContentSelect(pos: Int, content: String) {
                filter?.checkedPos = pos
                listener.onContentSelect(pos, content)
            }

            override fun onContentCancel() {
                requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).collapse()
            }

        }
        // The title is the selected option's label, or defaultTitle when the filter is null or the
        // index is out of range.
        val opt = OptionItem(position, filter?.options?.getOrNull(selectedItemIndex)?.label
                ?: defaultTitle, false, false, filterContent)
        optionItems.add(opt)
        val displayData = arrayListOf<ContentItem>()
        filter?.options?.forEachIndexed { pos, opt ->
            displayData.add(ContentItem(pos, opt.label,
                    filter.checkedPos == pos))
        }
        opt.canExpand = displayData.isNotEmpty()
        filterContent.contentItems = displayData
        // Both callers pass a predicate that returns false, so these options start unhighlighted.
        opt.needHighlight = needHighLight(displayData.getOrNull(selectedItemIndex))
    }

    /**
     * Does nothing when the mode is unchanged, so repeated calls from the observer and the
     * category filter do not reload. MapFragmentInitCalendar then runs on the IO dispatcher.
     */
    private fun initCalendar(mode: String) {
        if (requireView().findViewById<CalendarSelector>(R.id.layout_callender).mode == mode) {
            return
        }
        requireView().findViewById<CalendarSelector>(R.id.layout_callender).mode = mode
        GlobalScope.launch(Dispatchers.IO) {
            MapFragmentInitCalendar(this@MapFragment, mode).run()
        }
    }

    override fun onCalendarChanged(item: Any, timestamp: Long) {
        val templateItem = item as TemplateFeedWrapper<*>
        val date = Date(timestamp)
        val cal = java.util.Calendar.getInstance()
        cal.setTime(date)
        // java.util.Calendar months are 0-based, so 1 is added to match the calendar view's month.
        val calendar = Calendar().apply {
            year = cal.get(java.util.Calendar.YEAR)
            month = cal.get(java.util.Calendar.MONTH) + 1
            day = cal.get(java.util.Calendar.DAY_OF_MONTH)
        }
        // The card's marker is selected and the camera moves to it before the date check, so this
        // happens even when the date stays the same.
        if (templateItem.item != null) {
            afMapFragment.selectMarker(templateItem.item as IAFMapNode, AFMarkerType.SELECT)
            afMapFragment.updateCameraPos((templateItem.item as FeedItem).getLocation(), true)
        }
        // && binds tighter than ||. In DAY mode only the same year, month and day returns early;
        // in MONTH mode the same year and month is enough.
        if (selectedCalendar.year == calendar.year && selectedCalendar.month == calendar.month &&
                (requireView().findViewById<CalendarSelector>(R.id.layout_callender).mode == "DAY" &&
                        selectedCalendar.day == calendar.day || requireView().findViewById<CalendarSelector>(R.id.layout_callender).mode == "MONTH")) {
            return
        }
        selectedCalendar = calendar
        requireView().findViewById<CalendarSelector>(R.id.layout_callender).select(calendar)
    }

    private var hideSearchArea = true
    /**
     * Builds finalRequest from the current state, resets the feed to it and collapses the sheet.
     */
    internal fun refreshFeed(feedTriggerType: FeedTriggerType) {
        if (this::timer.isInitialized) {
            timer.cancel()
        }
        // Below the channel's default map level, results are ranked by importance, otherwise by
        // time. With level 9, zoom 8.5 gives "IMPORTANCE" and zoom 10 gives "TIME".
        if (afMapFragment.getZoom() < selectedChannel.getDisplayInfo().defaultMapLevel) {
            finalRequest.filterOption = "IMPORTANCE"
        } else {
            finalRequest.filterOption = "TIME"
        }
        finalRequest.regionId = selectedCity.id
        // Center order: the map's current location for an in-area search, else lonlat when the
        // city lacks two coordinates, else the city's own [lon, lat].
        if (feedTriggerType == FeedTriggerType.TYPE_MAP_SEARCH) {
            val location = afMapFragment.getLocation()
            finalRequest.lon = location.longitude
            finalRequest.lat = location.latitude
        } else if (selectedCity.lonLat == null || selectedCity.lonLat!!.size < 2) {
            finalRequest.lat = lonlat[1]
            finalRequest.lon = lonlat[0]
        } else {
            finalRequest.lon = selectedCity.lonLat!![0]
            finalRequest.lat = selectedCity.lonLat!![1]
        }
        // The smallest value reported by getDistance(), as a string.
        finalRequest.distance = afMapFragment.getDistance().min().toString()
        // In MONTH mode the start is the later of the month's time and now. A past or current
        // month therefore starts from the present moment.
        if (requireView().findViewById<CalendarSelector>(R.id.layout_callender).mode == "MONTH") {
            val timeLong = CalendarUtil.getTimeLong(selectedCalendar)
            val nowTimeLong = System.currentTimeMillis()
            finalRequest.startTime = Math.max(timeLong, nowTimeLong)
        } else {
            val nowCalendar = CalendarUtil.getCurrentCalendar()
            // In DAY mode, today maps to startTime 0 and any other day to that day's time.
            if (selectedCalendar.year == nowCalendar.year && selectedCalendar.month == nowCalendar.month &&
                    selectedCalendar.day == nowCalendar.day) {
                finalRequest.startTime = 0
            } else {
                finalRequest.startTime = CalendarUtil.getTimeLong(selectedCalendar)
            }
        }
        feedFragment.resetAll(finalRequest.regionId, selectedChannel)
        feedFragment.refreshData(feedTriggerType)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Copies finalRequest into the feed's request.
     */
    override fun createFeedRequest(feedRequest: FeedRequest): FeedRequest {
        feedRequest.distance = finalRequest.distance
        feedRequest.lat = finalRequest.lat
        feedRequest.lon = finalRequest.lon
        feedRequest.regionId = finalRequest.regionId
        feedRequest.filterOption = finalRequest.filterOption
        feedRequest.startTime = finalRequest.startTime
        // A channel without a commonTagId (the generic map channel) sends no tags. A sub-category
        // index of 0 or more replaces the channel tag with that sub-tag's id: picking panel
        // position 2 gives index 1, so tabTags[1].
        if (selectedChannel.commonTagId == null) {
            feedRequest.tabTagIds = null
        } else {
            feedRequest.tabTagIds = arrayListOf(selectedChannel.commonTagId)
            if (selectedSubChannelIndex != null && selectedSubChannelIndex!! >= 0) {
                selectedSubChannelIndex?.let {
                    feedRequest.tabTagIds = arrayListOf(selectedChannel.tabTags
                            .get(it).commonTagId)
                }
            }
        }
        return feedRequest
    }

    private fun changeContentPeekHeight(peekHeight: Int) {
        // The peek is the week calendar height plus 26dp plus the card height. The map control bar
        // sits at least 208dp up: a 0dp card gives 208dp, and a 250dp card gives 276dp.
        behavior.peekHeight = requireView().findViewById<CalendarSelector>(R.id.layout_callender)
                .getWeekCalendarWidget().height + ResUtils.dp2pxInOffset(26f) + peekHeight
        afMapFragment.setControlBarMarginBottom(
                Math.max(ResUtils.dp2pxInOffset(208f), ResUtils.dp2pxInOffset(26f) + peekHeight))
    }

    override fun onBackPressedSupport(): Boolean {
        // An open filter panel is collapsed first; the calendar is dismissed only if that returned
        // false. The press counts as handled when either returns true.
        return requireView().findViewById<AllFutureFilterWidget>(R.id.filter_widget).collapseFilter()
                || requireView().findViewById<CalendarSelector>(R.id.layout_callender).dismiss()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(channel: CategoryBean? = null): MapFragment {
            return MapFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(FILTER_PAGE_CHANNEL_ARG, (channel ?: getMapChannel()))
                }
            }
        }

        /**
         * Generic map channel: id 0, no tag, the map feed endpoint, default map level 9, region 0
         * named "all area", and day accuracy.
         */
        private fun getMapChannel() = CategoryBean().apply {
            id = 0L
            commonTagId = null
            displayInfo = CategoryDisplayInfo().apply {
                feeds = FeedInfo().apply {
                    source = "/api/m/future/v1/n/map/feed"
                    style = FeedInfo.FeedStyle()
                }
                defaultMapLevel = 9
                defaultRegionId = 0
                defaultRegionName = ResUtils.getString(R.string.all_future_all_area)
                timeAccuracyEnum = "DAY"
            }
        }
    }

    /**
     * Page name under which every Report action of this screen is logged.
     */
    override fun getPageName(): String = "mappage"

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
