/*
 * Shows one category channel as a fragment: a top bar, a horizontal row of tags, a row of
 * icon-and-text tabs and a ViewPager of child list fragments. The top bar takes one of two forms,
 * chosen by the channel's map flag. initTab builds the tabs and pager, and initTags builds the tag
 * list. Tabs, pager and tag list are then kept in step: a page change copies the child's tags,
 * checked tag and filter parameters into this fragment, and a tag click writes the checked
 * position back to the current child and asks it to refresh. Every report goes through addAction,
 * which sends only for root channels.
 */
package com.brimemex.future.marble.moudle.allFuture.template

import android.animation.ValueAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapter.ChannelTagListAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseListFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseTemplateFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem

class CategoryChannelFragment4 : BaseListFragment() {

    /**
     * Assigned in initTags. onPageSelected and the delayed task in initTags both use it, so
     * initTags must run before a page can be selected, or the lateinit access throws.
     */
    private lateinit var channelTagListAdapter: ChannelTagListAdapter
    private lateinit var fragmentPageAdapter : BaseTemplateFragmentPagerAdapter

    /**
     * Page key passed with every report this fragment sends.
     */
    private val pageType = "kindhome"

    companion object {
        @JvmStatic
        fun newInstance(channelInfo: Channel): CategoryChannelFragment4 {
            val bf = CategoryChannelFragment4()
            val args = Bundle()
            args.putSerializable("fragment_arg_1", channelInfo)
            bf.arguments = args
            return bf
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.all_future_category_fragment_4
    }

    override fun getTopBarId(): Int {
        return R.id.topbar_area
    }

    override fun getTagId(): Int {
        return R.id.rec_tag
    }

    override fun getTabId(): Int {
        return R.id.channel_tab_layout_expand
    }

    override fun getFilterId(): Int {
        return R.id.filters
    }

    /**
     * 0 is never a generated resource id, so no view of this layout is named here.
     */
    override fun getFeedId(): Int {
        return 0
    }

    override fun getErrorId(): Int {
        return 0
    }

    override fun initTopBar() {

        // Map mode swaps the whole top bar: the map bar is shown, the TopbarLayout is hidden, and
        // a "mapbtn" show event is reported with the channel code.
        if (channelInfo.isEnableMap) {
            addAction("mapbtn", "show", KV("position", channelInfo.code))

            requireView<LinearLayout>(R.id.map_top_bar).visibility = View.VISIBLE
            requireView<TopbarLayout>(R.id.top_bar).visibility = View.GONE
            requireView<View>(R.id.btn_back).setOnClickListener {
                _mActivity.onBackPressed()
            }

            requireView<TextView>(R.id.search_hint).setText(channelInfo.searchPlaceHolder)
            requireView<TextView>(R.id.search_hint).setOnClickListener {
            }
            requireView<TextView>(R.id.btn_mapMode).setOnClickListener {
            }
        } else {
            requireView<LinearLayout>(R.id.map_top_bar).visibility = View.GONE
            requireView<TopbarLayout>(R.id.top_bar).visibility = View.VISIBLE
            requireView<TopbarLayout>(R.id.top_bar).setMainTitle(channelInfo.name)
            // INVISIBLE rather than GONE keeps the right part's space in the bar, so the title
            // keeps its position when search is off.
            if (channelInfo.isEnableSearch) {
                requireView<TopbarLayout>(R.id.top_bar).setRightVisibility(View.VISIBLE)
            } else {
                requireView<TopbarLayout>(R.id.top_bar).setRightVisibility(View.INVISIBLE)
            }
            requireView<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object : OnTopbarClickListener {
                override fun onRightPartClick() {
                    extraTransaction()
                            .setCustomAnimations(R.anim.v_fragment_enter,
                                    R.anim.v_fragment_pop_exit,
                                    R.anim.v_fragment_pop_enter,
                                    R.anim.v_fragment_exit)

                }

                override fun onLeftPartClick() {
                    _mActivity.onBackPressed()
                }
            });
            requireView<TopbarLayout>(R.id.top_bar).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                }
            })
        }
    }

    /**
     * Runs on every resume, so returning to this fragment reports another show.
     */
    override fun onResume() {
        super.onResume()
        addAction(pageType, "show", getIDKv())
    }

    override fun initTab() {
        // With no tabs, fragmentPageAdapter is never assigned. Code that reads it, such as
        // getCurFragment on a tag click, first checks that it was assigned.
        if (tabItems ==null || tabItems.isEmpty()) {
            return
        }
        // Adds one tab per item, each with its own inflated custom view, before the pager adapter
        // exists.
        val len = tabItems.size
        for (i in 0 until len) {
            val tab  =requireView<TabLayout>(R.id.channel_tab_layout_expand).newTab()
            requireView<TabLayout>(R.id.channel_tab_layout_expand).addTab(tab)
            var customView = makeTabView(i)
            tab.setCustomView(customView)
        }

        // Pages are created through childFragmentManager, so they are children of this fragment.
        fragmentPageAdapter = BaseTemplateFragmentPagerAdapter(childFragmentManager, tabItems, sharedViewModel)
        requireView<ViewPager>(R.id.viewpager).adapter = fragmentPageAdapter
        requireView<XTabLayout>(R.id.tab_indicator).setupWithViewPager(requireView<ViewPager>(R.id.viewpager))
        requireView<TabLayout>(R.id.channel_tab_layout_expand).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                changeTabNormal(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                changeTabSelect(tab)
                // Assumes every entry of tabItems is a UiTabItem; any other type makes the cast
                // throw.
                addAction(pageType, "tabclick", getIDKv(), KV("tabtag", (tabItems[tab.position] as UiTabItem).title.toString()))
            }
        })
        // Swipes on the pager select the matching tab in the expanded row, which then runs
        // onTabSelected.
        requireView<ViewPager>(R.id.viewpager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView<TabLayout>(R.id.channel_tab_layout_expand)))
        requireView<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private val scroll_height = ResUtils.dp2px(46f)
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                LogUtils.d("wky_app_bar", "verticalOffset: $verticalOffset, scroll_height: $scroll_height")
                // Shows the toolbar once the app bar has scrolled 46dp or more. For example, at a
                // density of 3 that is 138px, so an offset of -140 hides the expanded tab row and
                // shows the toolbar, while -100 does the reverse.
                if (Math.abs(verticalOffset) >= scroll_height) {
                    requireView<TabLayout>(R.id.channel_tab_layout_expand).visibility = View.INVISIBLE
                    requireView<Toolbar>(R.id.tool_bar).visibility = View.VISIBLE
                }else {
                    requireView<TabLayout>(R.id.channel_tab_layout_expand).visibility = View.VISIBLE
                    requireView<Toolbar>(R.id.tool_bar).visibility = View.INVISIBLE
                }
            }

        })
        requireView<ViewPager>(R.id.viewpager).addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                // Pulls the new page's tags, checked tag and filters into this fragment, so the
                // shared tag row and filter reflect the visible child.
                var curFragment = fragmentPageAdapter.getFragment(position)as BaseListFragment
                // tagItems is replaced only when the child has tags of its own. Otherwise the
                // earlier list stays and is tested below.
                if (curFragment.tagItems != null && curFragment.tagItems.isNotEmpty()) {
                    tagItems = curFragment.tagItems
                }
                if (tagItems ==null || tagItems.size ==0 ) {
                    hideTags(true)
                    channelTagListAdapter.setCurIndex(-1)
                }else {
                    hideTags(false)
                    // The child's own tagCheckedPos is restored after the new data is set, so each
                    // page keeps its selected tag.
                    var index = curFragment.tagCheckedPos
                    channelTagListAdapter.setNewData(tagItems)
                    channelTagListAdapter.resetIndex(index)
                }

                if (curFragment.filterParams != null) {
                    filterHelper?.refreshFilterParams(curFragment.filterParams)
                    // A child with filterParams must implement FilterHelper.FilterListener, or
                    // this cast throws.
                    filterHelper?.setFilterListener(curFragment as FilterHelper.FilterListener)
                }
            }

        })
        var index  = 0

        // Zero or a negative tabCheckedPos falls back to the first page. For example, -1 opens
        // page 0.
        if (tabCheckedPos > 0) {
            index = tabCheckedPos
        }
        requireView<ViewPager>(R.id.viewpager).currentItem = index
        // addTab already selected the first tab before the listener was registered, so styling for
        // the starting tab is applied here directly.
        var tab = requireView<TabLayout>(R.id.channel_tab_layout_expand).getTabAt(index)
        tab?.let { changeTabSelect(it) }
    }


    override fun refreshFilterParams() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressedSupport(): Boolean {
        addAction(pageType, "returnclick", getIDKv())
        return super.onBackPressedSupport()
    }

    private fun getIDKv() : KV {
        return KV("kindID", channelInfo.code)
    }

    /** Finds a view of this fragment's layout by id. */
    private fun <T : View> requireView(id: Int): T {
        // Valid only between onCreateView and onDestroyView. Outside that, view is null and this
        // throws.
        return view!!.findViewById(id)
    }

    override fun initTags() {

        // Built from the current tagItems, which may still be null here. The delayed task below
        // fills it in later.
        channelTagListAdapter = ChannelTagListAdapter(tagItems)

        if (sharedViewModel.useSharedTag()){
            sharedViewModel.setTagListAdapter(channelTagListAdapter)
        }
        requireView<RecyclerView>(R.id.rec_tag).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView<RecyclerView>(R.id.rec_tag).adapter = channelTagListAdapter
        // Highlights the stored checked tag and scrolls the list so that it is in view.
        channelTagListAdapter.setCurIndex(tagCheckedPos)
        requireView<RecyclerView>(R.id.rec_tag).scrollToPosition(tagCheckedPos)
        channelTagListAdapter.setOnItemClickListener(object:BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // A tag click updates the highlight, stores the position in the current child
                // fragment and reloads that child. The report then reads the tag now current in
                // the adapter.
                channelTagListAdapter.setCurIndex(position)
                val curFragment = getCurFragment()
                curFragment.setTagCheckedPos(position)
                curFragment.refreshData()

                addAction(pageType, "labelclick", getIDKv(), KV("labelname", channelTagListAdapter.curTag.name))
            }

        })


        // Runs 100 ms later. The view check matters because the fragment's view may have been
        // destroyed by then, and requireView would throw.
        requireView<RecyclerView>(R.id.rec_tag).postDelayed(Runnable{
            // Only fills tags when none were set yet, shared tags are in use and the pager has
            // pages. The tags are then read from the fragment at tabCheckedPos.
            if (view != null && tagItems == null && fragmentSharedViewModel.useSharedTag() && this::fragmentPageAdapter.isInitialized && fragmentPageAdapter.count >0 ) {
                tagItems = (fragmentPageAdapter.getFragment(tabCheckedPos) as BaseListFragment)?.tagItems
                channelTagListAdapter.setNewData(tagItems)
                if (tagItems ==null || tagItems.size ==0 ) {
                    requireView<RecyclerView>(R.id.rec_tag).visibility = View.GONE
                }
            }
        },100)




    }

    private fun getCurFragment(): BaseListFragment {
        // Falls back to this fragment when no pager adapter exists or it has no pages. Otherwise
        // it returns the child for the pager's current item.
        if (!this::fragmentPageAdapter.isInitialized) return this
        var fragmentPageAdapter = fragmentPageAdapter;
        var pageCount = fragmentPageAdapter.count
        if (pageCount >0 ) {
          var fragment  = fragmentPageAdapter.getFragment(requireView<ViewPager>(R.id.viewpager).currentItem);
            return  fragment as BaseListFragment;
        }else {
            return  this;
        }
    }

    private fun makeTabView(index: Int): View {
        // Each tab view starts with the unchecked icon and normal text. changeTabSelect swaps in
        // the checked icon and bold text.
        var tabView = LayoutInflater.from(_mActivity).inflate(R.layout.future_game_channel_item, null)
        tabView.findViewById<TextView>(R.id.tab_text_view).setText((tabItems[index] as UiTabItem).title)
        Glide.with(_mActivity).load((tabItems[index] as UiTabItem).curChannel.iconUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(tabView.findViewById<ImageView>(R.id.tab_image_view))
        tabView.findViewById<TextView>(R.id.tab_text_view).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        return tabView
    }

    private fun hideTags(hide: Boolean) {
        requireView<RecyclerView>(R.id.rec_tag).visibility = if (hide) View.GONE else View.VISIBLE
    }

    private fun changeTabSelect(tab: TabLayout.Tab) {
        // Selecting a tab also moves the pager, so a tap on the tab row changes the page.
        requireView<ViewPager>(R.id.viewpager).currentItem = (tab.position);
        val customView = tab.customView;
        if (customView != null) {
            // The current drawable is used as placeholder, so the old icon stays visible until the
            // checked icon has loaded.
            Glide.with(_mActivity).load((tabItems[tab.position] as UiTabItem).curChannel.iconCheckedUrl)
                    .placeholder(customView.findViewById<ImageView>(R.id.tab_image_view).drawable)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(customView.findViewById(R.id.tab_image_view))
            customView.findViewById<TextView>(R.id.tab_text_view).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
        LogUtils.d("wky_test", "onTabSelected, refreshData()")
        val imageView = tab?.customView?.findViewById<ImageView>(R.id.tab_image_view)
        // Grows the icon from 1 to 1.1 in 200 ms. changeTabNormal shrinks the old tab from 1 to
        // 0.9. Both start at 1, so a tab at 0.9 that is reselected first jumps to 1 and then
        // grows.
        val valueAnimator = ValueAnimator.ofFloat(1f, 1.1f).setDuration(200)
        valueAnimator.start()
        valueAnimator.addUpdateListener { animation ->
            val scale = animation.animatedValue as Float
            imageView?.scaleX = scale
            imageView?.scaleY = scale
        }
    }

    /**
     * Reverts a tab to the unchecked icon and normal text. Unlike changeTabSelect, it leaves the
     * pager alone.
     */
    private fun changeTabNormal(tab: TabLayout.Tab) {
        val customView = tab?.customView
        if (customView != null) {
            Glide.with(_mActivity).load((tabItems[tab.position] as UiTabItem).curChannel.iconUrl).placeholder(customView.findViewById<ImageView>(R.id.tab_image_view).drawable)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(customView.findViewById(R.id.tab_image_view))
            customView.findViewById<TextView>(R.id.tab_text_view).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        val imageView = tab?.customView?.findViewById<ImageView>(R.id.tab_image_view)
        val valueAnimator = ValueAnimator.ofFloat(1f, 0.9f).setDuration(200)
        valueAnimator.start()
        valueAnimator.addUpdateListener { animation ->
            val scale = animation.animatedValue as Float
            imageView?.scaleX = scale
            imageView?.scaleY = scale
        }
    }

    private fun addAction(pageType: String, actionType: String, vararg kv: KV) {
        // Every report of this class passes through here, so nothing is sent for channels that are
        // not root.
        if (channelInfo.isRoot){
            Report.addAction(pageType, actionType, *kv)
        }
    }

    override fun onFilterAction(type: Int) {
    }

    override fun refreshData() {
    }

}
