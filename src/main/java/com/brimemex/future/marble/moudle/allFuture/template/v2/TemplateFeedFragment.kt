/*
 * Shows one category's feed page. It asks TemplateFeedViewModel for the category of categoryId,
 * and each emission stores categoryInfo and builds the top area: top bar, golden-position grid,
 * banner, tag row and filters. The feeds below come either from a tabbed ViewPager of
 * SubFeedFragments or from one SubFeedFragment, and fields are tested with isInitialized to tell
 * which mode is active. The FilterHelper and tag adapter are shared with the activity through
 * SharedViewModel, and the filter city follows the current location for region-typed parts unless
 * the user picked a city or the page was started with one. Child feeds report back through
 * FeedScrollListener to drive the app bar behaviour and the back-to-today button.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.appbarlayout.AppBarStateChangeListener
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.PostActivityActivity
import com.brimemex.future.marble.moudle.allFuture.common.event.EventRefreshFilter
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.AllFutureDialog
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.AllFutureDialogSelectListener
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.search.ui.SearchFragment
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo
import com.brimemex.future.marble.moudle.allFuture.common.util.getMarginTop
import com.brimemex.future.marble.moudle.allFuture.common.util.setMargin
import com.brimemex.future.marble.moudle.allFuture.home.tuition.TuitionManager
import com.brimemex.future.marble.moudle.allFuture.map.ui.MapFragment
import com.brimemex.future.marble.moudle.allFuture.template.BannerViewHolder
import com.brimemex.future.marble.moudle.allFuture.template.ChannelFeedViewModel
import com.brimemex.future.marble.moudle.allFuture.template.FilterHelper
import com.brimemex.future.marble.moudle.allFuture.template.IFilterContext
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner
import com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel.SharedViewModel
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.TemplateTag
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.weikaiyun.fragmentation.ISupportFragment
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.holder.HolderCreator

import kotlinx.android.synthetic.main.fragment_template_feed_page.*

import me.jessyan.autosize.utils.ScreenUtils

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the IFilterContext that FilterHelper calls back into, takes the choices of the
 * category dialog, and hears scroll state from its child feeds.
 */
class TemplateFeedFragment : FutureSupportFragment(), IFilterContext, AllFutureDialogSelectListener,
    FeedScrollListener {
    /**
     * Scoped to this fragment and created lazily on first use. It supplies the category info that
     * drives the whole page.
     */
    private val templateFeedViewModel: TemplateFeedViewModel by lazy {
        ViewModelProvider(this).get(TemplateFeedViewModel::class.java)
    }
    /**
     * Used here only to answer business-area requests that FilterHelper makes through
     * requestFilterBusinessArea.
     */
    private val channelFeedViewModel: ChannelFeedViewModel by lazy {
        ViewModelProvider(this).get(ChannelFeedViewModel::class.java)
    }
    /**
     * Activity-scoped and assigned in initData. getFragmentSharedViewModel throws
     * UninitializedPropertyAccessException if it is called before that.
     */
    private lateinit var sharedViewModel: SharedViewModel<*, *>

    /**
     * Stored through argument() and set by newInstance. It is used for the category request, the
     * delayed-dialog flag and, until categoryInfo arrives, the report id.
     */
    private var categoryId: Long by argument()
    // The city the page was started with, or null. Like a city the user picks, it is kept when
    // tabs, tags or the location change.
    private var presetCity: City? by argumentNullable()
    /**
     * Index of the current tab. Tab and page selection update it, and btn_back_today and the
     * region check read it; on the first initTabs it is still 0.
     */
    private var curFragmentPos: Int = 0
    /**
     * First key passed to Report.addAction for most events on this page.
     */
    private val pageType = "kindhome"

    /**
     * Initialized only when categoryInfo has tab tags, so isInitialized on it separates tabbed
     * mode from single-fragment mode.
     */
    private lateinit var fragmentPageAdapter: TemplateFragmentPagerAdapter
    /**
     * Exists only when the category has filter tags; tab switches write the child's tagCheckedPos
     * back into its curIndex.
     */
    private lateinit var filterTagAdapter: CategoryTagAdapter
    /**
     * Created only when the category has filters. Most of the code checks isInitialized before
     * setting the city on it.
     */
    private lateinit var filterHelper: FilterHelper
    /**
     * Assigned on each emission of categoryInfoLiveData; the post button and getIDKv check
     * isInitialized before reading it.
     */
    private lateinit var categoryInfo: CategoryBean
    /**
     * Set only in single-fragment mode, when there are no tab tags.
     */
    private var singleFragment: SubFeedFragment? = null
    /**
     * Taken from the app bar's layout params in initAppBarLayout; the child feeds toggle
     * interceptScroll and consumeDragDown through it.
     */
    private var feedAppBarBehavior: FeedAppBarBehavior? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_template_feed_page
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Pads the toolbar by the status bar height, so its content starts below the status bar.
        tool_bar.setPadding(0, WindowUtils.getStatusBarHeight(requireContext()), 0, 0)
        btn_post_activity1.setOnClickListener {
            // Does nothing before categoryInfo has loaded. After that it opens the post screen
            // with a TagInfo built from the category's id, display name and commonTagId.
            if (this::categoryInfo.isInitialized) categoryInfo.let {
                val tagInfo = TagInfo()
                tagInfo.id = it.id
                tagInfo.name = it.displayInfo?.name
                tagInfo.commonTagId = it.commonTagId
                PostActivityActivity.actionStart(requireActivity() as ActivityStarter, null, tagInfo)
            }
        }
        initAppBarLayout()
    }


    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Activity scope lets other fragments of the same activity reach this page's FilterHelper,
        // tag adapter and preset age and class.
        sharedViewModel = ViewModelProvider(requireActivity()).get(SharedViewModel::class.java)
        templateFeedViewModel.getCategoryInfo(categoryId, false)
        // The observer is bound to this fragment's lifecycle. Every emission replaces categoryInfo
        // and runs initTopArea again.
        templateFeedViewModel.categoryInfoLiveData.observe(this, Observer {
            categoryInfo = it
            initTopArea()
        })
    }

    private fun initAppBarLayout() {
        // The cast throws if the layout gives the app bar a behaviour other than
        // FeedAppBarBehavior.
        feedAppBarBehavior = (app_bar_layout.layoutParams as CoordinatorLayout.LayoutParams).behavior as FeedAppBarBehavior
        app_bar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                // When the listener reports state 0, scroll interception on the behaviour is
                // switched on. Nothing in this class switches it off again.
                if (state == 0) {
                    feedAppBarBehavior?.interceptScroll = true
                }
            }

        })
        // Expands the app bar and asks the visible feed to scroll to today. In tabbed mode that is
        // the pager fragment at curFragmentPos; otherwise it is singleFragment.
        btn_back_today.setOnClickListener {
            app_bar_layout.setExpanded(true)
            if (this::fragmentPageAdapter.isInitialized) {
                val f = fragmentPageAdapter.getFragment(curFragmentPos) as SubFeedFragment?
                f?.scrollToToday()
            } else {
                singleFragment?.scrollToToday()
            }
        }
    }

    /**
     * initDialog runs last because it decides whether initTabs runs now or after the dialog. The
     * city logic in initTabs also uses the filterHelper that initFilters may have just created.
     */
    private fun initTopArea() {
        Report.addAction(pageType, "show", KV("kindID", categoryInfo.id.toString()))
        initTopBar()
        initGoldenPositions()
        initBanner()
        initTags()
        initFilters()
        initDialog()
    }

    private fun initTopBar() {
        // With search on, tv_name sits beside the search hint. With search off, the else branch at
        // the next check hides tv_name and shows tv_name_center instead, but only if names are
        // enabled.
        if (categoryInfo.displayInfo.isEnableShowName) {
            tv_name.text = categoryInfo.displayInfo.name
            tv_name_center.text = categoryInfo.displayInfo.name
        } else {
            tv_name.visibility = View.GONE
        }
        if (!categoryInfo.displayInfo.isEnableMap) {
            btn_mapMode.visibility = View.GONE
        } else {
            // The position key carries the category id.
            Report.addAction("mapbtn", "show", KV("position", categoryInfo.id.toString()))
            btn_mapMode.setOnClickListener {
                _mActivity.start(MapFragment.newInstance(categoryInfo))
            }
        }
        if (categoryInfo.displayInfo.isEnableSearch) {
            search_hint.text = categoryInfo.displayInfo.searchPlaceHolder
            search_hint.setOnClickListener {
                Report.addAction(pageType, "searchclick", getIDKv())
                _mActivity.start(SearchFragment.newInstance(categoryInfo))
            }
        } else {
            search_hint.visibility = View.GONE
            tv_name.visibility = View.GONE
            if (categoryInfo.displayInfo.isEnableShowName) {
                tv_name_center.visibility = View.VISIBLE
            }
        }
        btn_back.setOnClickListener {
            _mActivity.onBackPressed()
        }
    }

    private fun initGoldenPositions() {
        // The collapse area is hidden only when both golden positions and banners are empty.
        // Otherwise its top margin grows by the status bar height, for example 8px + 72px = 80px,
        // and it grows again on every rerun.
        if (categoryInfo.goldenPositions.isNullOrEmpty() && categoryInfo.banners.isNullOrEmpty()) {
            collapse_area.visibility = View.GONE
            separator_line.visibility = View.GONE
            return
        }
        collapse_area.setMargin(
            top = collapse_area.getMarginTop() + WindowUtils.getStatusBarHeight(requireContext())
        )
        if (categoryInfo.goldenPositions.isNullOrEmpty()) {
            golden_area.visibility = View.GONE
            return
        }
        val adapter = GoldenPositionAdapter(categoryInfo.goldenPositions)
        // Grid of five columns. The horizontal gap is the screen width minus 12dp padding on both
        // sides minus five 72dp cells, shared across four gaps. For example, with 12dp = 33px and
        // 72dp = 198px on a 1080px screen: (1080 − 66 − 990) / 4 = 6px.
        golden_area.layoutManager = GridLayoutManager(requireContext(), 5)
        val screenWidth = ScreenUtils.getScreenSize(requireContext())[0]
        val dxSpace =
            (screenWidth - ResUtils.dp2pxInOffset(12f) * 2 - ResUtils.dp2pxInOffset(72f) * 5) / 4
        golden_area.addItemDecoration(
            GridLayoutItemDecoration(
                dxSpace,
                ResUtils.dp2pxInOffset(16f), false
            )
        )
        golden_area.adapter = adapter
        golden_area.addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // position indexes categoryInfo.goldenPositions directly, which is the same list
                // the adapter was built from.
                val goldenPosition = categoryInfo.goldenPositions[position]
                SchemeHandler.getInstance().handleLink(goldenPosition.action, true, 22)
                Report.addAction(
                    "kindhome",
                    "fixedposition",
                    KV("kindID",categoryInfo.id.toString()),
                    KV("fixedtag",goldenPosition.commonTagId.toString()),
                    KV("positionType", goldenPosition.positionType)
                )
            }

        })
    }

    private fun initBanner() {
        if (categoryInfo.banners.isNullOrEmpty()) {
            top_banner.visibility = View.GONE
            return
        }
        val bannerList = categoryInfo.banners
        // The click listener indexes bannerList, the list passed to create, so page positions
        // match entries. Pages auto-play every 3000 ms and scroll in 500 ms.
        val bannerPager = top_banner as BannerViewPager<Banner, BannerViewHolder>
        bannerPager.setOnPageClickListener(BannerViewPager.OnPageClickListener { position ->
            SchemeHandler.getInstance().handleLink(bannerList[position].action, true, 22)
        })
        bannerPager.setAutoPlay(true)
            .setScrollDuration(500)
            .setHolderCreator(HolderCreator { BannerViewHolder() })
            .setIndicatorStyle(4)
            .setIndicatorSlideMode(0)
            .setIndicatorGravity(4)
            .setIndicatorSliderGap(ResUtils.dp2pxInSize(4f))
            .setIndicatorSliderWidth(ResUtils.dp2pxInSize(4f), ResUtils.dp2pxInSize(10f))
            .setIndicatorSliderColor(
                ResUtils.getColor(R.color.white_translucent_40),
                ResUtils.getColor(R.color.white)
            )
            .setInterval(3000)
            .create(bannerList)
    }

    private fun initTags() {
        if (categoryInfo.filterTags.isNullOrEmpty()) {
            rv_tag.visibility = View.GONE
            return
        }
        // The horizontal tag row. A click marks the tag, adjusts the city, stores the position on
        // the visible feed and reloads it.
        rv_tag.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        filterTagAdapter = CategoryTagAdapter(categoryInfo.filterTags)
        rv_tag.adapter = filterTagAdapter
        rv_tag.addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                filterTagAdapter.curIndex = position

                // In tabbed mode this is the page at curFragmentPos; otherwise it is the single
                // feed.
                val curFragment: SubFeedFragment? =
                    if (this@TemplateFeedFragment::fragmentPageAdapter.isInitialized) fragmentPageAdapter.getFragment(
                        curFragmentPos
                    ) as SubFeedFragment? else singleFragment
                // The city is touched only while the user has not picked one themselves and the
                // page was started with none. It follows the current location if the tag, the tab
                // or the category is region-typed, and is reset otherwise.
                curFragment?.let { fragment ->
                    if (fragment.filterParams?.isUserSelectCity == false && presetCity == null) {
                        // The curIndex >= 0 check guards the list access. A null element counts as
                        // not region-typed.
                        val regionTagSelected =
                            filterTagAdapter.curIndex >= 0 && filterTagAdapter.data[filterTagAdapter.curIndex]?.isRegionType == true
                        if (regionTagSelected || fragment.tabInfo.isRegionType || categoryInfo.isRegionType) {
                            filterHelper.setCity(LocationManager.getInstance().selectedLocation)
                        } else {
                            filterHelper.resetCity()
                        }
                    }
                    // Stored on the child, so a later tab switch can restore this index into
                    // filterTagAdapter.curIndex.
                    fragment.tagCheckedPos = position
                    fragment.refreshData()
                    // The cast throws if an element of the adapter's data is not a TemplateTag.
                    val clickAdapter = filterTagAdapter.data[position] as TemplateTag
                    Report.addAction(pageType, "labelclick", KV("kindID", categoryInfo.commonTagId.toString()),KV("labeltag",clickAdapter.commonTagId.toString()))
                }
            }
        })
        // Makes the tag adapter reachable through SharedViewModel.
        sharedViewModel.setCategoryTagAdapter(filterTagAdapter)
    }

    private fun initFilters() {
        if (categoryInfo.filters.isNullOrEmpty()) {
            filters.visibility = View.GONE
            return
        }
        // Wires the filter bar to its dropdown container and builds the FilterHelper, with this
        // fragment as its IFilterContext.
        filters.filterContainer = filter_container
        filters.showBottomLine(false)
        filterHelper = FilterHelper(this@TemplateFeedFragment, filters, categoryInfo.filters)
        filterHelper.buildFilter()
        sharedViewModel.setFilterHelper(filterHelper)
        // Runs 500 ms later and binds the helper to the first tab's feed or to the single feed. If
        // neither exists by then, no listener is bound until a tab change rebinds one.
        filters.postDelayed({
            if (this::fragmentPageAdapter.isInitialized && fragmentPageAdapter.count > 0) {
                filterHelper.setFilterListener(fragmentPageAdapter.getFragment(0) as SubFeedFragment)
            } else {
                singleFragment?.let { filterHelper.setFilterListener(it) }
            }
        }, 500)
        // A defaultRegionId of 0 or less means no default region, so the city stays untouched. For
        // example, id 12 with its name becomes both the default and the current city.
        if (categoryInfo.displayInfo.defaultRegionId > 0) {
            val city = City(
                categoryInfo.displayInfo.defaultRegionId,
                categoryInfo.displayInfo.defaultRegionName
            )
            filterHelper.setDefaultCity(city)
            filterHelper.setCity(city)
        }
        // A city the page was started with is applied the same way, over the default region.
        presetCity?.let {
            filterHelper.setDefaultCity(it)
            filterHelper.setCity(it)
        }
        if (sharedViewModel.filterHelper == null) {
            sharedViewModel.setFilterHelper(filterHelper)
        }
        // index!! throws on a null index. The field is lower-cased before mapping, so "Region"
        // gives "localecontrolclick", and an unknown field reports an empty action.
        filters.onFilterClickListener = { index ->
            val filter = categoryInfo.filters[index!!]
            Report.addAction(pageType, when(filter.field.toLowerCase()){
                "time" -> "timecontrolclick"
                "nearby" -> "nearbycontrolclick"
                "vertical" -> "childrencontrolclick"
                "hot" -> "hotcontrolclick"
                "region" -> "localecontrolclick"
                else -> ""
            }, getIDKv())
        }
    }

    private fun initTabs() {
        // Single-fragment mode: the tab strip and menu are hidden. A region-typed category takes
        // the current location as its city, unless a preset city exists.
        if (categoryInfo.tabTags.isNullOrEmpty()) {
            tab_indicator.visibility = View.GONE
            category_menu.visibility = View.GONE
            if (categoryInfo.isRegionType && this::filterHelper.isInitialized && presetCity == null) {
                filterHelper.setCity(LocationManager.getInstance().selectedLocation)
            }
            singleFragment =
                SubFeedFragment.newInstance(categoryInfo.createCardFeedConfig(), TemplateTag().apply {
                    commonTagId = categoryInfo.commonTagId
                    isEnableBanner = true
                    isRegionType = categoryInfo.isRegionType
                })
            single_fragment.visibility = View.VISIBLE
            loadRootFragment(R.id.single_fragment, singleFragment)
            // Set after loadRootFragment. The non-null assertion holds because singleFragment was
            // assigned just above.
            singleFragment!!.feedScrollListener = this
            return
        }
        category_menu.setOnClickListener {
            // Request code 101 ties this screen to the check at the top of onFragmentResult.
            startForResult(AllTabFragment.newInstance(categoryInfo.tabTags, vp_category.currentItem), 101)
        }
        // The all-tabs menu appears only for more than four tabs: five tabs show it, four hide it.
        if (categoryInfo.tabTags.size > 4) {
            category_menu.visibility = View.VISIBLE
        } else {
            category_menu.visibility = View.GONE
        }
        // Runs before the pager exists, so it checks the tab at curFragmentPos, which is 0 on a
        // first build.
        if (categoryInfo.isRegionType || categoryInfo.tabTags[curFragmentPos].isRegionType) {
            if (this::filterHelper.isInitialized && presetCity == null) {
                filterHelper.setCity(LocationManager.getInstance().selectedLocation)
            }
        }
        fragmentPageAdapter = TemplateFragmentPagerAdapter(
            categoryInfo,
            childFragmentManager,
            this
        )
        vp_category.adapter = fragmentPageAdapter
        // Keeps every tab page alive. That lets getFragment return each page with its
        // tagCheckedPos and filterParams still in place.
        vp_category.offscreenPageLimit = fragmentPageAdapter.count
        tab_indicator.setupWithViewPager(vp_category)
        tab_indicator.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            // Restores the tab's tag index, loads its own filterParams into the shared
            // FilterHelper and binds the helper to it, then reports and rechecks the city.
            // onPageSelected below repeats the same steps.
            override fun onTabSelected(tab: XTabLayout.Tab) {
                curFragmentPos = tab.position
                val fragment = fragmentPageAdapter.getFragment(curFragmentPos) as SubFeedFragment?
                fragment?.let {
                    if (this@TemplateFeedFragment::filterTagAdapter.isInitialized) {
                        filterTagAdapter.curIndex = it.tagCheckedPos
                    }
                    val curParams = it.filterParams
                    if (curParams != null && filterHelper != null) {
                        filterHelper.refreshFilterParams(curParams)
                        filterHelper.setFilterListener(fragment)
                    }
                    Report.addAction(pageType, "tabclick", getIDKv(), KV("tabtag", categoryInfo.tabTags[curFragmentPos].commonTagId.toString()))
                }
                checkTabRegionInfo(curFragmentPos)
            }

            override fun onTabReselected(tab: XTabLayout.Tab) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

        })
        vp_category.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Also fires when onFragmentResult sets vp_category.currentItem.
                curFragmentPos = position
                val fragment = fragmentPageAdapter.getFragment(curFragmentPos) as SubFeedFragment?
                fragment?.let {
                    if (this@TemplateFeedFragment::filterTagAdapter.isInitialized) {
                        filterTagAdapter.curIndex = it.tagCheckedPos
                    }
                    val curParams = it.filterParams
                    if (curParams != null && filterHelper != null) {
                        filterHelper.refreshFilterParams(curParams)
                        filterHelper.setFilterListener(fragment)
                    }
                    Report.addAction(pageType, "tabclick",getIDKv(), KV("tabtag", categoryInfo.tabTags[curFragmentPos].commonTagId.toString()))
                }
                checkTabRegionInfo(curFragmentPos)
            }

        })
        // Applies the city rule to the tab that is shown at first.
        checkTabRegionInfo(curFragmentPos)
    }

    /**
     * Reads fragmentPageAdapter, so only tabbed mode may call it.
     */
    private fun checkTabRegionInfo(tabIndex: Int) {
        val curFragment = fragmentPageAdapter.getFragment(tabIndex) as SubFeedFragment?
        val tab = categoryInfo.tabTags[tabIndex]
        curFragment?.let {
            // A page without filterParams counts as not user-selected, so the city may still
            // follow location. A user-picked city, or the one the page was started with, is never
            // overwritten here.
            val isGlobal =
                it.filterParams == null || it.filterParams?.isUserSelectCity == false
            if (!this::filterHelper.isInitialized || !isGlobal || presetCity != null) return
            // For example, a non-region category with a region-typed tab gets the current
            // location; if neither is region-typed, the city is reset.
            if (categoryInfo.isRegionType || tab.isRegionType) {
                filterHelper.setCity(LocationManager.getInstance().selectedLocation)
            } else {
                filterHelper.resetCity()
            }
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only results from the all-tabs screen are handled, and only with result code 1 and a
        // bundle.
        if (requestCode != 101) return
        if (resultCode == 1 && data != null) {
            val intentParam: TemplateTag? = data.getSerializable("intent_param_1") as TemplateTag?
            intentParam?.let { tag ->
                var targetIndex = -1
                // Picks the first tab that matches the chosen tag. For example, a chosen tag with
                // commonTagId 7 that is not the category's pinned tag selects the first tab whose
                // commonTagId is 7. If nothing matches, the current tab is left as it is.
                for (tabType in categoryInfo.tabTags.indices) {
                    val curTag = categoryInfo.tabTags[tabType]
                    //  1. 选择的为置顶, 且置顶与当前选项卡同为置顶
                    //  2. 选择的类型与当前选项卡同为非置顶
                    if (if (tag.isOnlyImportant && tag.commonTagId == categoryInfo.commonTagId) {
                            !(curTag.isOnlyImportant && curTag.commonTagId == categoryInfo.commonTagId)
                        } else {
                            tag.commonTagId != curTag.commonTagId
                        }
                    ) continue
                    targetIndex = tabType
                    break
                }
                if (targetIndex >= 0) {
                    vp_category.currentItem = targetIndex
                }
            }
        }
    }

    private fun checkTabsWidthFullScreen() {
        for (index in 0 until tab_indicator.childCount) {
            val view = tab_indicator.getChildAt(index)
            view.measuredWidth
        }
    }

    private fun initDialog() {
        // With no dialog to show and no delayed dialog stored for this category, tabs are built at
        // once. Otherwise the dialog opens, the delay flag is cleared, and tabs wait for
        // onSelected.
        if (categoryInfo.dialog?.isShowDialog != true
            && !TuitionManager.getDelayCategoryDialog(categoryId)) {
            initTabs()
            return
        }
        categoryInfo.dialog?.let {
            if (!it.isShowDialog && !TuitionManager.getDelayCategoryDialog(categoryId)) {
                initTabs()
            } else {
                TuitionManager.saveDelayCategoryDialog(categoryId, false)
                val dialog = AllFutureDialog(it, it.commonCategoryId)
                dialog.selectListener = this@TemplateFeedFragment
                start(dialog)
            }
        }
    }

    private fun getIDKv(): KV{
        // Before categoryInfo loads, the id comes from the arguments; after that it is the
        // category's commonTagId.
        val id: Long = if (this::categoryInfo.isInitialized) categoryInfo.commonTagId else categoryId
        return KV("kindID", id.toString())
    }


    companion object {
        @JvmStatic
        fun newInstance(categoryId: Long, city: City?): TemplateFeedFragment {
            return TemplateFeedFragment().apply {
                this.categoryId = categoryId
                presetCity = city
            }
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // A back press first closes an open filter dropdown and is consumed. Otherwise it is
        // reported, and false lets default back handling go on.
        if (filters.collapseFilter()) {
            return true
        }
        Report.addAction(pageType, "returnclick", getIDKv())
        return false
    }

    override fun getFilterFragment(): FutureSupportFragment {
        return this
    }

    override fun <T : ISupportFragment?> getFilterFragment(fragmentClass: Class<T>): T? {
        return findFragment(fragmentClass)
    }

    override fun requestFilterBusinessArea(cityId: Int, dealer: MyBaseModel.NetResultDealer<*>) {
        // Forwards the request, with its result dealer, to the channel feed view model.
        channelFeedViewModel.getFilterBusinessAreas(cityId, dealer)
    }

    override fun getFilterContext(): Context {
        return requireContext()
    }

    override fun getFragmentSharedViewModel(): SharedViewModel<*, *> {
        return sharedViewModel
    }

    /**
     * Called with the dialog's choices. Matching on "age" and "studentclass" ignores case. Each
     * match goes into SharedViewModel, the broadcast event and the current FilterHelper if one
     * exists, and the event is posted even when nothing matched.
     */
    override fun onSelected(options: List<DialogInfoBean.ChosenValueBean>) {
        val event = EventRefreshFilter()
        options.forEach {
            if ("age".equals(it.field, true)) {
                sharedViewModel.presetAge = it.option
                event.age = it.option
                if (this::filterHelper.isInitialized) filterHelper.setAge(it.option)
            }
            if ("studentclass".equals(it.field, true)) {
                sharedViewModel.presetSchoolClass = arrayListOf(it.option)
                event.studentClass = arrayListOf(it.option)
                if (this::filterHelper.isInitialized) filterHelper.setStudentClass(arrayListOf(it.option))
            }
        }
        EventBus.getDefault().post(event)
        // Tabs are built here because initDialog skipped them when the dialog opened. initFilters
        // then runs again and builds a fresh FilterHelper over the same filter bar.
        initTabs()
        initFilters()
    }

    override fun historyReached(reachedHistory: Boolean) {
        // While a child feed has reached its history, the app bar behaviour consumes downward
        // drags.
        feedAppBarBehavior?.consumeDragDown = reachedHistory
    }

    override fun showBackToToday(show: Boolean) {
        btn_back_today.visibility = if(show) View.VISIBLE else View.GONE
    }

    override fun refreshFilterParams() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
