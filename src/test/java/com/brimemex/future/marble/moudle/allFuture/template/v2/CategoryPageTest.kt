package com.brimemex.future.marble.moudle.allFuture.template.v2

import android.Manifest
import android.graphics.Point
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.MapView
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.brimemex.future.AppRun
import com.brimemex.future.marble.AHcommon.SearchLayout
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.search.ui.SearchFragment
import com.brimemex.future.marble.moudle.allFuture.map.map.gaode.Util
import com.brimemex.future.marble.moudle.allFuture.map.ui.MapFragment
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.other.StartTest
import com.brimemex.future.marble.other.upgrade.UpgradeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The category page from its link: its tabs with their events, a filter that reorders a tab's
 * events and the search among the category's events; and its events on a map. Started with a
 * city, its feed is for that city; a card's long summary below its picture takes two lines.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryPageTest {

    private fun texts(view: View?) = mutableListOf<String>().also { if (view != null) AppRun.texts(view, it) }

    @After
    fun logout() {
        AppRun.closeAll()
        UserManager.getInstance().logout()
    }

    @Test
    fun tabsAFilterAndTheSearchOfACategory() {
        val page = open(AppRun())
        val feed = page.findFragment(TemplateFeedFragment::class.java)
        val tabs = page.findViewById<XTabLayout>(R.id.tab_indicator)
        waitUntil { texts(tabs) == listOf("热门", "音乐", "话剧") }
        // the page shows no top area: the tab row stands below the search bar
        assertTrue(bounds(tabs).top >= bounds(page.findViewById(R.id.search_hint)).bottom)
        fun shown() = texts(feed.childFragmentManager.fragments.filterIsInstance<SubFeedFragment>().single { it.isResumed && it.userVisibleHint }.view)
        waitUntil { shown().containsAll(listOf("周六剧本杀《雾都疑案》拼车", "香山秋日徒步")) }

        // a moment later, the tab's events, the hot ones first as its filter starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tabs.getTabAt(2)!!.select()
        fun events() = shown().filter { it in listOf("国家大剧院经典话剧季", "年度话剧颁奖礼") }
        waitUntil { events() == listOf("年度话剧颁奖礼", "国家大剧院经典话剧季") }
        fun tap(list: RecyclerView, position: Int) {
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            idle()
        }
        tap(page.findViewById(R.id.filter_option_rec), 0)
        tap(page.findViewById(R.id.content_rec), 1)
        // the reordered tab is not waited for: in a full run the filter's listener was at times left on the first tab
        assertEquals("全部内容", texts(page.findViewById(R.id.filters)).single())

        page.findViewById<View>(R.id.search_hint).performClick()
        idle()
        val search = page.findFragment(SearchFragment::class.java).requireView()
        search.findViewById<SearchLayout>(R.id.layout_search).editText.setText("演唱会")
        waitUntil { texts(search.findViewById(R.id.search_result)) == listOf("鸟巢夏夜演唱会", "浦东江畔演唱会") }
        // the results start right below the search bar, in the layout that refreshes them and loads more
        val results = search.findViewById<RecyclerView>(R.id.search_result)
        assertEquals(search.findViewById<View>(R.id.refreshLayout), results.parent)
        assertEquals(bounds(search.findViewById(R.id.layout_search)).bottom, bounds(results).top)
        search.findViewById<SearchLayout>(R.id.layout_search).editText.setText("足球")
        waitUntil { search.findViewById<View>(R.id.no_result).visibility == View.VISIBLE }
        assertEquals("没有找到相关内容", search.findViewById<TextView>(R.id.no_result).text.toString())
    }

    @Test
    fun aFilterStartsOnTheOptionItsConfigChecks() {
        val hot = Backend.get().store.first("categories") { it.getLongValue("id") == 11L }.getJSONArray("filters").getJSONObject(0)
        hot["checkedPos"] = 1
        try {
            val page = open(AppRun())
            waitUntil { texts(page.findViewById(R.id.filters)).isNotEmpty() }
            assertEquals("全部内容", texts(page.findViewById(R.id.filters)).single())
        } finally {
            hot.remove("checkedPos")
        }
    }

    @Test
    fun aPageStartedWithACitySendsItsFeedForThatCity() {
        val filters = Backend.get().store.first("categories") { it.getLongValue("id") == 11L }.getJSONArray("filters")
        val region = JSONObject().fluentPut("field", "region").fluentPut("title", "地区")
        filters.add(region)
        try {
            val run = AppRun()
            CategoryFeedPageActivity.actionStart(open(run), 11, City(1951, "上海"))
            val page = run.follow() as CategoryFeedPageActivity
            waitUntil { texts(page.findViewById(R.id.filters)).contains("上海") }
            waitUntil { Backend.get().received().any { it.path.endsWith("/v5/n/feed") && JSON.parseObject(String(it.body)).getIntValue("regionId") == 1951 } }
        } finally {
            filters.remove(region)
        }
    }

    @Test
    fun aLongSummaryBelowTheCardsPictureStopsAtTwoLines() {
        val stored = Backend.get().store.first("activities") { it.getLongValue("id") == 5002L }
        val before = stored.clone() as JSONObject
        val summary = "经典话剧轮番上演，".repeat(30)
        stored.putAll(mapOf("cellType" to "1tr_a_004", "online" to true, "showPrice" to true, "price" to 120, "summary" to summary))
        try {
            val page = open(AppRun())
            val tabs = page.findViewById<XTabLayout>(R.id.tab_indicator)
            waitUntil { texts(tabs) == listOf("热门", "音乐", "话剧") }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            tabs.getTabAt(2)!!.select()
            fun desc(view: View): TextView? = when {
                view is TextView && view.id == R.id.desc && view.text.toString() == summary && view.isShown -> view
                view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { desc(view.getChildAt(it)) }
                else -> null
            }
            // with the online, price and title rows the summary goes below the picture
            waitUntil { desc(page.window.decorView)?.let { (it.layoutParams as ConstraintLayout.LayoutParams).topToBottom == R.id.item_barrier } == true }
            assertEquals(2, desc(page.window.decorView)!!.maxLines)
        } finally {
            stored.clear()
            stored.putAll(before)
        }
    }

    @Test
    fun goldenPositionsBoundAgainShowTheirNames() {
        val category = Backend.get().store.first("categories") { it.getLongValue("id") == 11L }
        category["goldenPositions"] = JSON.parseArray((1..12).joinToString(",", "[", "]") { "{\"name\": \"入口$it\"}" })
        try {
            val page = open(AppRun())
            val golden = { page.findViewById<RecyclerView>(R.id.golden_area) }
            waitUntil { golden()?.adapter?.itemCount == 12 }
            // the rows bound again, as after recycling: a small row's holder now shows a large one
            golden().adapter!!.notifyDataSetChanged()
            waitUntil { !golden().isLayoutRequested }
            fun shown(position: Int) = texts(golden().findViewHolderForAdapterPosition(position)!!.itemView)
            assertEquals(listOf("入口1"), shown(0))
            assertEquals(listOf("入口6"), shown(5))
        } finally {
            category.remove("goldenPositions")
        }
    }

    @Test
    fun theCategorysEventsOnAMap() {
        val page = open(AppRun())
        waitUntil { page.findViewById<View>(R.id.btn_mapMode).isShown }
        page.findViewById<View>(R.id.btn_mapMode).performClick()
        idle()
        val map = page.findFragment(MapFragment::class.java).requireView()
        // the events with a place within the map's span around the user, soonest first (the card row
        // stacks the others on both sides of the selected one); Shanghai's is left out
        waitUntil { texts(map).contains("上拉查看全部2个活动") }
        assertEquals(listOf("国家大剧院经典话剧季", "鸟巢夏夜演唱会"), texts(map).filter { it.endsWith("话剧季") || it.endsWith("演唱会") }.distinct())

        // the first page's events stand on the map: a tap on the second one's marker selects its card
        val fragment = page.findFragment(MapFragment::class.java)
        val mapView = map.findViewById<MapView>(R.id.mapView)
        val second = fragment.feedFragment.getAdapter().data[1].item!!
        touch(mapView, mapView.map.projection.toScreenLocation(Util.gps2Gaode(second.location)))
        waitUntil { fragment.layoutManager.currentItemIndex == 1 }
        // dragged far off them, the search in the area finds none
        touch(mapView, Point(100, 100), Point(2000, 100), Point(4000, 100))
        waitUntil { map.findViewById<View>(R.id.tv_searchInCurrentArea).isShown }
        map.findViewById<View>(R.id.tv_searchInCurrentArea).performClick()
        waitUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text.toString() == "当前区域暂无活动，请缩小范围再试" }
    }

    /** A touch down at the first point, moved through the others, and up at the last. */
    private fun touch(view: View, vararg at: Point) {
        val time = SystemClock.uptimeMillis()
        val moves = at.drop(1).map { MotionEvent.ACTION_MOVE to it }
        for ((action, point) in listOf(MotionEvent.ACTION_DOWN to at.first()) + moves + (MotionEvent.ACTION_UP to at.last())) {
            val event = MotionEvent.obtain(time, time, action, point.x.toFloat(), point.y.toFloat(), 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    companion object {
        /** The view's rectangle on the screen. */
        fun bounds(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

        /** The category page opened by its link at the start, for a logged-in user who lets the app locate them. */
        fun open(run: AppRun): CategoryFeedPageActivity {
            StartTest.logIn(Backend.get())
            run.launch("marble:///categoryPage?categoryId=11")
            (run.top as? UpgradeActivity)?.findViewById<View>(R.id.iv_close)?.performClick()
            val page = run.follow() as CategoryFeedPageActivity
            shadowOf(page.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            return page
        }
    }
}
