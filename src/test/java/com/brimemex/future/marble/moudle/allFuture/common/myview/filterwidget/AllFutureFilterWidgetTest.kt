/*
 * Drives the feed filter bar inside a real fragment host under Robolectric. Each test builds a
 * host activity and loads a FeedPage fragment, which creates the widget and the container its
 * panels open in. The test then gives the widget its options and a panel whose listener records a
 * string into events and collapses the bar through picked. Taps go through the option list or the
 * panel's own views, and idle advances the main looper so a panel's slide-out ends before the last
 * event is read. Tests that need the server or a located city use Backend and poll live data with
 * the local waitUntil, and the @After hook tears down the location manager after every test.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget

import android.Manifest
import android.content.Context
import android.os.Bundle
import backend.Backend
import com.alibaba.fastjson.JSONObject
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapter.CityHistoryHotAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.ContentItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.OptionItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.TimeItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter.FilterGroup
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter.FilterItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.NeighborhoodGroup
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.ShoppingAreaItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.VicinityItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.FilterView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.CitySelectListener
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.ContentSelectListener
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.FilterListener
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.MonthSelectListener
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.NeighborhoodListener
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.TimeSelectListener
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.TemplateTagFilterItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

/**
 * The filter bar of the category and channel feeds: an option opens its panel below the bar, a
 * pick is reported once the panel has slid away, and the host then collapses the bar, as
 * FilterHelper does.
 */
@RunWith(RobolectricTestRunner::class)
class AllFutureFilterWidgetTest {

    /**
     * Minimal FutureSupportActivity that only hosts the feed page; the test loads its fragment
     * into android.R.id.content.
     */
    class HostActivity : FutureSupportActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The AppCompat theme is applied before super.onCreate so it is already in place when
            // the base class builds its views.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        /**
         * Uses the platform's one-line list item as the content view; the page fragment is placed
         * into android.R.id.content, not into this layout.
         */
        override fun getContentViewID() = android.R.layout.simple_list_item_1
    }

    /** A feed page: the bar on top and the container its panels open in. */
    class FeedPage : FutureSupportFragment() {
        /**
         * Assigned in onCreateView, so it can only be read after the fragment's view exists;
         * page() ensures this by idling the looper after loading the fragment.
         */
        lateinit var widget: AllFutureFilterWidget

        /**
         * onCreateView below builds the whole view in code, so no layout id is given here.
         */
        override fun getLayoutId() = 0

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(inflater.context).apply {
                orientation = LinearLayout.VERTICAL
                widget = AllFutureFilterWidget(context)
                addView(widget)
                // The container gets a generated id because panels are fragments added into it,
                // and a fragment container needs a view id; -1 is MATCH_PARENT, so it fills the
                // column below the bar.
                widget.filterContainer = FrameLayout(context).apply { id = View.generateViewId() }
                addView(widget.filterContainer, LinearLayout.LayoutParams(-1, -1))
                widget.fragment = this@FeedPage
            }
    }

    /**
     * Every report in order: option taps as option:<position>, and panel results as the strings
     * their listeners build; tests read the last entry or compare the whole list.
     */
    private val events = mutableListOf<String>()
    /**
     * The widget of the most recently built page; picked collapses this one, so page() must run
     * before any panel reports.
     */
    private lateinit var widget: AllFutureFilterWidget

    /** What FilterHelper does with a panel's result: note it and collapse the bar. */
    private fun picked(event: String) {
        events += event
        // The content test checks that the option is no longer expanded and that currentItem is
        // null only after this call has run.
        widget.collapse()
    }

    /**
     * Runs the main-looper tasks due within ms of fake time; with 0, only what is already due
     * runs, and 400 is used after a pick so the panel can finish sliding away.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Every call builds a fresh activity and page, so a test can open a second page and widget
     * then points to it. Options must be set before initView. The first idle lets onCreateView run
     * so widget exists; the second runs whatever initView posts.
     */
    private fun page(vararg options: OptionItem) {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val page = FeedPage()
        activity.loadRootFragment(android.R.id.content, page)
        idle()
        page.widget.optionItems = arrayListOf(*options)
        // The callback receives the clicked option's position, not its id.
        page.widget.onFilterClickListener = { events += "option:$it" }
        page.widget.initView()
        idle()
        widget = page.widget
    }

    /**
     * RecyclerView binds view holders only during layout, and these lists may not have been laid
     * out yet. So the list is measured at exactly 1080 wide and at most 1920 high, then laid out
     * at that size before any position is looked up.
     */
    private fun RecyclerView.layoutNow() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    private fun RecyclerView.click(position: Int) {
        // findViewHolderForAdapterPosition returns null for a position that was not laid out; the
        // !! turns that into an immediate failure.
        layoutNow().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** A tap as a finger makes it, for lists that watch touches instead of clicks. */
    private fun RecyclerView.tap(position: Int) {
        val item = layoutNow().findViewHolderForAdapterPosition(position)!!.itemView
        // The centre of the item, in the list's own coordinates, which is where dispatchTouchEvent
        // on the list expects them.
        val (x, y) = (item.left + item.right) / 2f to (item.top + item.bottom) / 2f
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up comes 50 ms after the down, short enough to count as a tap and not a long press.
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /**
     * Positions count from 0, in the order the options were passed to page().
     */
    private fun AllFutureFilterWidget.clickOption(position: Int) = findViewById<RecyclerView>(R.id.filter_option_rec).click(position)

    /** Taps a view of an open panel and lets it slide away; gives what was last reported. */
    private fun FutureSupportFragment.tap(id: Int): String {
        requireView().findViewById<View>(id).performClick()
        // 400 ms covers the slide-out; the pick is reported only after it ends, so reading events
        // earlier would return the previous entry.
        idle(400)
        return events.last()
    }

    /**
     * Open means the panel fragment is currently added; every panel passed in these tests is a
     * FutureSupportFragment, so the cast succeeds.
     */
    private fun FilterView.isOpen() = (this as FutureSupportFragment).isAdded

    @Test
    fun pickingAContentOptionReportsItAfterThePanelClosesAndTappingTheOpenOptionCancels() {
        val content = FilterContentFragment(300, 0)
        content.contentItems = arrayListOf(ContentItem(0, "全部", false), ContentItem(1, "最热", false), ContentItem(2, "最新", false))
        content.curSelectedIndex = 0
        content.listener = object : ContentSelectListener {
            override fun onContentSelect(index: Int, content: String) = picked("select:$index:$content")
            override fun onContentCancel() = picked("cancel")
        }
        // A second option that is never opened: with canExpand false, a click only reaches
        // onFilterClickListener.
        val map = OptionItem(9, "地图", false, false, FilterContentFragment()).apply { canExpand = false }
        page(OptionItem(1, "全部", false, false, content), map)

        // An option that cannot expand is only reported.
        widget.clickOption(1)
        // Position 1 is the map option, whose id is 9, so the event reads option:1, not option:9.
        assertEquals(listOf("option:1"), events)
        assertFalse(map.filterView.isOpen())

        widget.clickOption(0)
        assertTrue(content.isOpen())
        assertTrue(widget.optionItems[0].isExpanded)
        // Position 2 is 最新, which yields select:2:最新 once the panel has slid away.
        content.requireView().findViewById<RecyclerView>(R.id.content_rec).click(2)
        idle(400)
        assertEquals("select:2:最新", events.last())
        // Only the picked entry stays marked, even though the panel opened with index 0 as
        // current.
        assertEquals(listOf(false, false, true), content.contentItems.map { it.isSelected })
        assertFalse(content.isOpen())
        assertFalse(widget.optionItems[0].isExpanded)
        assertTrue(widget.currentItem == null)

        // Tapping the open option again closes it as a cancel; collapse on a closed bar does nothing.
        widget.clickOption(0)
        // The first click reopens the panel, and this second click on the now-open option closes
        // it, which the listener reports as a cancel.
        widget.clickOption(0)
        idle(400)
        assertEquals("cancel", events.last())
        assertFalse(content.isOpen())
        assertFalse(widget.collapseFilter())
    }

    @Test
    fun filterPanelKeepsOneItemPerGroupAndReportsOnlyConfirmedPicks() {
        val filter = FilterFilterFragment(600, 0)
        filter.filterGroups = arrayListOf(
            FilterGroup(1, "年龄", "age", arrayListOf(FilterItem(1, "3岁以下", "0-3", "age", false), FilterItem(2, "3-6岁", "3-6", "age", false))),
            FilterGroup(2, "价格", "price", arrayListOf(FilterItem(3, "免费", "free", "price", false), FilterItem(4, "收费", "paid", "price", false)))
        )
        filter.listener = object : FilterListener {
            // Joins each confirmed item's option value with the default ", " separator, so the
            // expected report below reads filter:3-6, free.
            override fun onFilterItems(selectedItems: ArrayList<FilterItem>) = picked("filter:" + selectedItems.joinToString { it.option!! })
            override fun onTagFilter(selectedTags: ArrayList<TemplateTagFilterItem>) {}
            override fun onReset() {}
            override fun onCancel() = picked("cancel")
        }
        page(OptionItem(6, "筛选", false, false, filter))
        // Each group is a row of the outer list that holds its own item list. The outer list is
        // laid out first so the group's row exists, and then click() lays out and taps the inner
        // list.
        fun item(group: Int, position: Int) = filter.requireView().findViewById<RecyclerView>(R.id.rv_filter_groups).layoutNow()
            .findViewHolderForAdapterPosition(group)!!.itemView.findViewById<RecyclerView>(R.id.rv_filter_items).click(position)

        // Unconfirmed picks are dropped by a cancel and are not shown when the panel opens again.
        widget.clickOption(0)
        item(0, 0)
        // Clicking the open option closes the panel while the pick is still unconfirmed.
        widget.clickOption(0)
        idle(400)
        assertEquals("cancel", events.last())
        // The first age item is unselected again, so the dropped pick did not stay in the panel's
        // data.
        assertFalse(filter.filterGroups[0].filterItemList[0].isSelected)

        // Within a group a second pick replaces the first; reset clears the panel before confirm.
        widget.clickOption(0)
        item(0, 0)
        item(0, 1)
        item(1, 1)
        filter.requireView().findViewById<View>(R.id.tv_reset).performClick()
        item(1, 0)
        item(0, 1)
        // After reset, 免费 (free) was picked before 3-6, yet the report lists 3-6 first: items come
        // out in group order, not in tap order.
        assertEquals("filter:3-6, free", filter.tap(R.id.tv_confirm))
        assertFalse(filter.isOpen())
    }

    @Test
    fun timePanelMarksTheServersDaysOfThisYearAndReportsAPickedPeriod() {
        // Two days with the same dateType are stored, one this year and one next year, so the
        // panel's year limit can be checked.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        for (date in listOf("$year-05-20", "${year + 1}-05-20")) {
            Backend.get().store.put("calendar", JSONObject().fluentPut("dateStr", date).fluentPut("dateType", 3))
        }
        val time = FilterTimeFragment2(900, 0)
        time.timeItems = arrayListOf(TimeItem(0, "全部", true), TimeItem(1, "今天", false), TimeItem(2, "本周末", false))
        time.listener = object : TimeSelectListener {
            override fun onPeriodSelect(timeItem: TimeItem) = picked("period:${timeItem.title}")
            override fun onTimeCancel() = picked("cancel")
        }
        page(OptionItem(2, "时间", false, false, time))

        widget.clickOption(0)
        // The calendar comes back from the server asynchronously, so the test polls the view model
        // instead of idling for a fixed time.
        waitUntil { time.viewModel.calendarLiveData.value != null }
        val days = time.viewModel.calendarLiveData.value!!.map { it.dateStr }
        assertTrue("$year-05-20" in days)
        // Next year's stored day is absent: every day the view model holds starts with this year.
        assertTrue(days.all { it.startsWith("$year-") })

        // Position 2 is 本周末; the earlier selection of 全部 is cleared, as the next assert checks.
        time.requireView().findViewById<RecyclerView>(R.id.rec_time).click(2)
        idle(400)
        assertEquals("period:本周末", events.last())
        assertEquals(listOf(false, false, true), time.timeItems.map { it.isSelected })
        assertFalse(time.isOpen())
    }

    @Test
    fun monthPanelReportsTheYearAndMonthOnTheWheelsOnConfirmOnly() {
        val month = FilterTimeFragment.newInstance()
        month.listener = object : MonthSelectListener {
            override fun onTimeSelect(year: Int, month: Int) = picked("month:$year-$month")
            override fun onTimeCancel() = picked("cancel")
        }
        page(OptionItem(4, "月份", false, true, month))

        widget.clickOption(0)
        // The panel's own cancel button reports cancel, not a month, whatever the wheels hold.
        assertEquals("cancel", month.tap(R.id.cancel))

        widget.clickOption(0)
        // Year position 55 (2025 - 1970) and month position 2 are expected to come out as 2025-3:
        // the year wheel starts at 1970 and months are reported counting from 1.
        month.requireView().findViewById<WheelPicker>(R.id.picker_year).setSelectedItemPosition(2025 - 1970, false)
        month.requireView().findViewById<WheelPicker>(R.id.picker_month).setSelectedItemPosition(2, false)
        assertEquals("month:2025-3", month.tap(R.id.confirm))
        assertFalse(month.isOpen())
    }

    @Test
    fun neighbourhoodPanelOffersNearbyOnlyInTheLocatedCityAndReportsTheDistanceOrAreaPicked() {
        // The located city decides which groups each panel below offers.
        val located = locate()
        // Builds a panel for a given city: a distance list plus one district holding one shopping
        // area, where the all-areas entry carries the city's id.
        fun panel(city: City) = NeighborhoodFragment(600, 0).apply {
            curCity = city
            vicinityItems = arrayListOf(VicinityItem(0, "全部", "all", false), VicinityItem(1, "1km", "1000", false))
            shoppingAreaItems = arrayListOf(
                ShoppingAreaItem(-1, "全部", null, true, false, city.id),
                ShoppingAreaItem(0, "朝阳区", "", false, false, 0, arrayListOf(ShoppingAreaItem(7, "三里屯", "7", false, false, 105))))
            neighborhoodGroups = arrayListOf(NeighborhoodGroup(0, "附近", true, "nearby"), NeighborhoodGroup(0, "商圈", false, "businessArea"))
            listener = object : NeighborhoodListener {
                override fun onVicinityItem(vicinityItem: VicinityItem) = picked("distance:${vicinityItem.name}")
                override fun onShoppingAreaItem(shoppingAreaItem: ShoppingAreaItem) = picked("area:${shoppingAreaItem.name}")
                override fun onCancel() = picked("cancel")
            }
        }
        fun NeighborhoodFragment.groups() = requireView().findViewById<ViewGroup>(R.id.neighborhood_group_container)

        val here = panel(located)
        page(OptionItem(5, "附近", false, false, here))
        widget.clickOption(0)
        // Both groups are shown, because this panel's city is the located one.
        assertEquals(2, here.groups().childCount)
        ((here.groups().getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView).click(1)
        idle(400)
        // Position 1 of the distance list is 1km, which is reported by its name.
        assertEquals("distance:1km", events.last())
        assertFalse(here.isOpen())

        // In another city than the located one only the shopping areas are offered; an area is
        // picked within its district.
        val there = panel(City(1701, "成都"))
        // A second page is built, and widget now refers to it, so picked collapses this new bar.
        page(OptionItem(5, "附近", false, false, there))
        widget.clickOption(0)
        // Only one group is shown: the nearby group is left out for a city other than the located
        // one.
        assertEquals(1, there.groups().childCount)
        val before = events.size
        // Position 1 of the parent list is the district after 全部; tapping it only shows its areas
        // and records no event, as the size check confirms.
        there.groups().getChildAt(0).findViewById<RecyclerView>(R.id.rv_area_parent).click(1)
        assertEquals(before, events.size)
        // The district's single area, 三里屯, is position 0 of the child list, and picking it reports
        // the area.
        there.groups().getChildAt(0).findViewById<RecyclerView>(R.id.rv_area_child).click(0)
        idle(400)
        assertEquals("area:三里屯", events.last())
    }

    @Test
    fun areaPanelOffersTheLocatedCityFirstAndReportsACityPickedFromRecentOrTheCityList() {
        val area = FilterAreaFragment.newInstance()
        area.location = locate()
        area.citySelectListener = object : CitySelectListener {
            override fun onCitySelect(city: City) = picked("city:${city.name}")
            override fun onCityCancel() = picked("cancel")
        }
        page(OptionItem(3, "全部地区", false, true, area))

        widget.clickOption(0)
        val recent = area.requireView().findViewById<RecyclerView>(R.id.rv_locale_history)
        // Recent cities fill in asynchronously, so the list is polled until it has rows.
        waitUntil { recent.adapter!!.itemCount > 0 }
        val names = (0 until recent.adapter!!.itemCount).map { (recent.adapter as CityHistoryHotAdapter).data[it].name }
        // The located city comes first and the all-areas entry second, with no more than six
        // entries in all.
        assertEquals(listOf("北京", "全部地区"), names.take(2))
        assertTrue(names.size <= 6)
        recent.click(1)
        idle(400)
        assertEquals("city:全部地区", events.last())

        // The mainland page's hot cities report through the panel too.
        widget.clickOption(0)
        // hot_rv is found among the city pager's created pages.
        val hot = area.requireView().findViewById<ViewPager>(R.id.viewpager_cities).findViewById<RecyclerView>(R.id.hot_rv)
        hot.tap(0)
        idle(400)
        assertEquals("city:" + (hot.adapter as CityHistoryHotAdapter).data[0].name, events.last())

        widget.clickOption(0)
        // The back icon closes the panel, which is reported as a cancel.
        area.requireView().findViewById<View>(R.id.icon_back).performClick()
        idle(400)
        assertEquals("cancel", events.last())
        assertFalse(area.isOpen())
    }

    /** The located city: without a fix, the city of the caller's address. */
    private fun locate(): City {
        // The city comes from the server's lookup of the caller's address when there is no fix, so
        // the backend is started first.
        Backend.start()
        val app = RuntimeEnvironment.getApplication()
        // Grants the permission and enables the GPS provider in Robolectric's shadows; no location
        // is set, so no fix arrives.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager)
            .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        LocationManager.getInstance().refresh(app)
        waitUntil { LocationManager.getInstance().cityLiveData.value != null }
        return LocationManager.getInstance().cityLiveData.value!!
    }

    /**
     * Polls for up to 15 seconds of wall time. Each round sleeps 20 ms so background work such as
     * server replies can progress, then advances the main looper 20 ms so their posted results are
     * delivered. Fails with "timed out" once the deadline passes.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle(20)
        }
    }

    @After
    fun forgetTheLocation() = LocationManager.getInstance().onDestroy()
}
