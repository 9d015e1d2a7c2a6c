/*
 * Builds a home recommendation screen from a CategoryBean: a grid of shortcut icons, one tab and
 * one ChannelFeedFragment page per tab tag, and an optional filter bar tied to the open page.
 * initView attaches the app bar and pull-to-refresh listeners before any data exists. initData
 * requests the category and runs initTopArea on each emission. curFragmentId is the shared index
 * that routes refresh, load-more and filter events to one child page. The fragment also serves as
 * the IFilterContext for FilterHelper, and its HomeRefreshListener methods let children stop the
 * refresh and load-more animations.
 */
package com.brimemex.future.activity.home

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.appbarlayout.AppBarStateChangeListener
import com.bratelor.dls.marble.baseui.view.windowInset.MultiApplyWindowFrameLayout
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.google.android.material.appbar.AppBarLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FixedFragmentPagerAdapter
import com.brimemex.future.activity.widget.CustomWhiteRefreshLoading
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.AllFutureFilterWidget
import com.brimemex.future.marble.moudle.allFuture.common.util.setMargin
import com.brimemex.future.marble.moudle.allFuture.common.util.setPaddingAuto
import com.brimemex.future.marble.moudle.allFuture.template.FilterHelper
import com.brimemex.future.marble.moudle.allFuture.template.IFilterContext
import com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel.SharedViewModel
import com.brimemex.future.marble.moudle.allFuture.template.v2.GoldenPositionAdapter
import com.brimemex.future.marble.moudle.allFuture.template.v2.TemplateFeedViewModel
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.weikaiyun.fragmentation.ISupportFragment
import me.jessyan.autosize.utils.ScreenUtils
import android.content.Context

class HomeRecommendFragment : FutureSupportFragment(), IFilterContext, HomeRefreshListener {

    private val templateFeedViewModel: TemplateFeedViewModel by lazy {
        ViewModelProvider(this).get(TemplateFeedViewModel::class.java)
    }
    private val sharedViewModel: SharedViewModel<*, *> by lazy {
        ViewModelProvider(this).get(SharedViewModel::class.java)
    }
    /**
     * Index of the selected ViewPager page. It starts at 0, changes only in selectTab, and is read
     * by refresh, load-more and the delayed filter binding.
     */
    private var curFragmentId = 0
    private var categoryId: Long? = null
    private lateinit var filterHelper: FilterHelper
    private var categoryInfo: CategoryBean? = null
    /**
     * -1 means no tab is flagged isOnlyImportant. initTabs sets it to a flagged index, and
     * initTopArea then opens that page.
     */
    private var hotId = -1
    /**
     * Assigned only when the category has tabTags, so callers that may run earlier check
     * isInitialized.
     */
    lateinit var fragmentPageAdapter: FixedFragmentPagerAdapter
    override fun getLayoutId() = R.layout.fragment_activity_recommend
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {


        val refreshLayout = this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)


        // Places the refresh area below the status bar plus a 48dp band. For example, a 63px
        // status bar and 48dp at density 3 (144px) give a top margin of 207px.
        refreshLayout.setMargin(
            top = WindowUtils.getStatusBarHeight(_mActivity) + ResUtils.dp2pxInOffset(48f)
        )

        // Both calls only attach listeners, so they can run before the category data arrives.
        initAppBar()
        initRefreshLayout()


    }

    override fun initData(view: View, savedInstanceState: Bundle?) {

        // The request is sent before observing. This is harmless because LiveData hands its latest
        // value to an observer once it becomes active.
        templateFeedViewModel.getCategoryInfo()
        templateFeedViewModel.categoryInfoLiveData.observe(this, Observer {
            this.categoryInfo = it
            // Every emission reruns the whole top-area setup with the new bean.
            initTopArea()
        })
    }


    private fun initTopArea() {
        // A null emission builds nothing.
        if (categoryInfo == null) return
        initGoldPosition()
        initTabs()
        initFilters()
        initSubFragments()
        // This runs after initSubFragments has set the pager adapter, so the flagged page exists
        // when the pager switches to it.
        if(hotId >= 0) {
            this.requireView().findViewById<ViewPager>(R.id.vp_container).currentItem = hotId
        }

    }


    private fun initGoldPosition() {
        val collection = categoryInfo?.goldenPositions
        if(collection == null || collection.isEmpty()) {
            return
        }
        var goldenPositions = categoryInfo!!.goldenPositions

        // subList returns a view of the first ten entries, and the click handler below indexes
        // this same list, so adapter positions match.
        if (goldenPositions.size > 10) {
            //首页只显示10个
            goldenPositions = goldenPositions.subList(0, 10)
        }
        val adapter = GoldenPositionAdapter(goldenPositions)

        val goldenArea = this.requireView().findViewById<RecyclerView>(R.id.rv_golden_area)
        // Five columns, so a full set of ten icons fills two rows.
        goldenArea.layoutManager = GridLayoutManager(requireContext(), 5)
        val leftPadding = ResUtils.dp2pxInOffset(12f)
        val rightPadding = ResUtils.dp2pxInOffset(12f)
        val screenWidth = ScreenUtils.getScreenSize(requireContext())[0]
        val iconSize = ResUtils.dp2pxInOffset(72f)

        // Splits the width left over after padding and five icons into the four gaps between
        // columns. At density 3 on a 1440px screen: 1440 - 36 - 36 - 5*216 = 288, and 288 / 4 =
        // 72px. Integer division drops any remainder.
        val space = (screenWidth - leftPadding - rightPadding - 5 * iconSize) / 4
        goldenArea.addItemDecoration(
            GridLayoutItemDecoration(
                space,
                ResUtils.dp2pxInOffset(16f),
                false
            )
        )
        goldenArea.adapter = adapter

        // The tapped icon's action link goes to SchemeHandler, and the remaining arguments are
        // passed through as fixed values.
        adapter.setOnItemClickListener { adapter, view, position ->
            SchemeHandler.getInstance()
                .handleLink(goldenPositions[position].action, true, 22)
        }
    }


    private fun initSubFragments() {

        categoryInfo?.let {
            it.tabTags?.let {

                // One page per tab tag, in the same order as the tabs added by initTabs, so a tab
                // index is also a page index.
                val subFragmentList =
                    it.map {
                        ChannelFeedFragment.newInstance(
                            it.commonTagId,
                            it.commonCategoryId,
                            it.isOnlyImportant, this
                        )
                    }
                fragmentPageAdapter = FixedFragmentPagerAdapter(childFragmentManager, subFragmentList)
                // Setting the limit to the page count keeps every page alive, so swiping never
                // rebuilds a feed. With 4 tabs the limit is 4.
                this.requireView().findViewById<ViewPager>(R.id.vp_container).offscreenPageLimit =
                    subFragmentList.size
                this.requireView().findViewById<ViewPager>(R.id.vp_container).adapter = fragmentPageAdapter

                // Links the DslTabLayout and the pager so that a tab tap and a page swipe keep
                // each other in step.
                ViewPager1Delegate.install(
                    this.requireView().findViewById<ViewPager>(R.id.vp_container),
                    this.requireView().findViewById<DslTabLayout>(R.id.tab_layout)
                )

                this.requireView().findViewById<ViewPager>(R.id.vp_container).addOnPageChangeListener(object :
                    ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    // Only selection matters here. Scroll progress and scroll state are ignored.
                    override fun onPageSelected(position: Int) {
                        selectTab(position)
                    }
                })
            }
        }
    }

    /**
     * Records the page and, when that page has filterParams, loads them into the shared
     * filterHelper and makes the page the filter listener. A page with null filterParams leaves
     * the filter state and listener as they were.
     */
    private fun selectTab(pos: Int) {
        curFragmentId = pos

        val fragment = fragmentPageAdapter.getItem(pos) as ChannelFeedFragment
        fragment.filterParams?.also {
            filterHelper.refreshFilterParams(it)
            filterHelper.setFilterListener(fragment)
        }
    }

    private fun initTabs() {
        categoryInfo?.let {
            it.tabTags?.let {
                val dp10 = ResUtils.dp2pxInOffset(10f)
                // Each tag becomes a plain TextView added in list order, matching the page order.
                it.forEachIndexed { index, it ->
                    val textView = TextView(requireContext())

                    val layoutParams = DslTabLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    textView.apply {
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        text = it.name
                        textView.setPaddingAuto(left = dp10, right = dp10)
                    }
                    this@HomeRecommendFragment.requireView()
                        .findViewById<DslTabLayout>(R.id.tab_layout)
                        .addView(
                            textView,
                            layoutParams
                        )
                    // If several tags are flagged, the last flagged index wins.
                    if(it.isOnlyImportant) {
                        hotId = index
                    }
                }
            }
        }

    }

    private fun initFilters() {
        // isNullOrEmpty covers a null bean, null filters and an empty list. In that case the bar
        // is hidden and filterHelper is never assigned.
        if(categoryInfo?.filters.isNullOrEmpty()) {
            requireView().findViewById<AllFutureFilterWidget>(R.id.filters).visibility = View.GONE
        } else {
            requireView().findViewById<AllFutureFilterWidget>(R.id.filters)
                .filterContainer = requireView().findViewById<MultiApplyWindowFrameLayout>(R.id.filter_container)
            this.requireView()
                .findViewById<AllFutureFilterWidget>(R.id.filters).showBottomLine(
                    false
                )
            // The helper is built over the widget with the category's filters, then buildFilter
            // runs before it is published to the shared view model.
            filterHelper =
                FilterHelper(this, this.requireView().findViewById<AllFutureFilterWidget>(R.id.filters), categoryInfo!!.filters)
            filterHelper.buildFilter()
            sharedViewModel.setFilterHelper(filterHelper)
            // Runs after initTopArea has also called initSubFragments, which comes after
            // initFilters. The isInitialized check covers categories with null tabTags, where no
            // adapter is ever created. The current page receives filter events until selectTab
            // moves them elsewhere.
            this.requireView().findViewById<AllFutureFilterWidget>(R.id.filters).postDelayed({
                if (this::fragmentPageAdapter.isInitialized && fragmentPageAdapter.getCount() > curFragmentId) {
                    filterHelper.setFilterListener(fragmentPageAdapter.getItem(curFragmentId) as ChannelFeedFragment)
                }
            }, 500)

            // A default region applies only when its id is positive. The same City becomes both
            // the default and the current selection.
            if (categoryInfo!!.displayInfo.defaultRegionId > 0) {
                val defaultRegionId = categoryInfo!!.displayInfo.defaultRegionId
                val defaultRegionName = categoryInfo!!.displayInfo.defaultRegionName
                val city = City(
                    defaultRegionId,
                    defaultRegionName
                )
                filterHelper.setDefaultCity(city)
                filterHelper.setCity(city)
            }
            if (sharedViewModel.filterHelper == null) {
                sharedViewModel.setFilterHelper(filterHelper)
            }
        }
    }

    private fun initAppBar() {
        // Runs on every app-bar offset change.
        this.requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {

            }

            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                super.onOffsetChanged(appBarLayout, verticalOffset)
                LogUtils.d("home recommend scroll", verticalOffset.toString())
                val bgTop = this@HomeRecommendFragment.requireView().findViewById<ImageView>(R.id.bg_top)
                // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
                // collapses, so an offset of -120 lifts the background image 120px along with the
                // content.
                bgTop.translationY = verticalOffset.toFloat()
                // The parent is told about the scroll only when it implements
                // SubFragmentScrollListener. It receives -1 and the raw offset.
                if (getParentFragment() is SubFragmentScrollListener) {

                    (getParentFragment() as SubFragmentScrollListener).onChildScroll(-1, verticalOffset)
                }
            }
        })
    }



    private fun initRefreshLayout() {
        val refreshHeader = CustomWhiteRefreshLoading(requireContext())

        this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout) .setRefreshHeader(refreshHeader)
        // Load-more is switched off, so the layout itself shouldn't trigger onLoadMore.
        // loadMoreFinished still ends any load-more animation.
        this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout) .setEnableLoadMore(false)


        this.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout) .setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Passes load-more to the page at curFragmentId.
                val last = fragmentPageAdapter.getItem(curFragmentId) as ChannelFeedFragment
                last.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Before the pages exist, or when the index is out of range, the spinner is
                // finished at once so it doesn't stay stuck on screen.
                if (!this@HomeRecommendFragment::fragmentPageAdapter.isInitialized ||
                    fragmentPageAdapter.getCount() <= curFragmentId
                ) {
                    refreshLayout.finishRefresh()
                    return
                }
                val current =
                    fragmentPageAdapter.getItem(curFragmentId) as ChannelFeedFragment
                // The child reloads its feed. refreshFinished, reached through
                // HomeRefreshListener, is what stops the header animation.
                current.refreshData()
            }
        })
    }


    override fun requestFilterBusinessArea(
        cityId: Int,
        dealer: MyBaseModel.NetResultDealer<*>?
    ) {
    }

    /**
     * Returns the same fragment-scoped instance that initFilters hands the FilterHelper to.
     */
    override fun getFragmentSharedViewModel(): SharedViewModel<*, *> {
        return sharedViewModel
    }

    override fun getFilterFragment(): FutureSupportFragment? {
        return this
    }

    override fun refreshFilterParams() {
    }

    override fun <T : ISupportFragment> getFilterFragment(fragmentClass: Class<T>?): T {
        return findFragment(fragmentClass)
    }

    /**
     * requireContext requires the fragment to be attached when the filter asks for it.
     */
    override fun getFilterContext(): Context {
        return requireContext()
    }

    /**
     * Ends the pull-to-refresh animation started by onRefresh. It needs the fragment's view to
     * exist.
     */
    override fun refreshFinished() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
    }

    /**
     * Ends the load-more animation on the same refresh layout.
     */
    override fun loadMoreFinished() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
    }
}
