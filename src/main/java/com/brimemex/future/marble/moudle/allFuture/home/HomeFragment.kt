/*
 * Builds the screen in initView, wiring the city label, the search entry and five feed pages and
 * registering on the EventBus, then in initData observes two channel requests from the view model:
 * the first result is only stored in AllFutureManager, the second is paged into the channel
 * banner. loadChannels issues both, at start and on each HomeRefreshEvent; a HomeChangeTab opens a
 * channel read from AllFutureManager, and a city picked on the location screen relabels the header
 * and refreshes every feed page. Registration lasts until onDestroyView.
 */
package com.brimemex.future.marble.moudle.allFuture.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.event.HomeChangeTab
import com.brimemex.future.marble.moudle.allFuture.common.event.HomeRefreshEvent
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.home.channel.adapter.ChannelBannerViewHolder
import com.brimemex.future.marble.moudle.allFuture.home.channel.adapterdelegate.ChannelAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.home.channel.bean.ChannelBannerBean
import com.brimemex.future.marble.moudle.allFuture.home.choose.ChooseFragment
import com.brimemex.future.marble.moudle.allFuture.home.feed.BaseFeedFragment
import com.brimemex.future.marble.moudle.allFuture.home.feed.HomeWebFragment
import com.brimemex.future.marble.moudle.allFuture.home.feed.WholeSceneFeedFragment
import com.brimemex.future.marble.moudle.allFuture.home.feed.fragmentadapter.FeedFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.home.location.LocationFragment
import com.brimemex.future.marble.moudle.allFuture.home.search.HomeSearchFragment
import com.brimemex.future.marble.moudle.allFuture.home.utils.Constant
import com.brimemex.future.marble.moudle.allFuture.home.viewmodel.HomeViewModel
import com.brimemex.future.marble.moudle.allFuture.template.HOME_BOARD_FRAGMENT_NAME
import com.brimemex.future.marble.moudle.allFuture.template.HOME_FOLLOW_FEED_FRAGMENT_NAME
import com.brimemex.future.marble.moudle.allFuture.template.HOME_RECOMMEND_FEED_FRAGMENT_NAME
import com.brimemex.future.marble.moudle.allFuture.template.HOME_VIDEO_FEED_FRAGMENT_NAME
import com.brimemex.future.marble.moudle.allFuture.template.HOME_WHOLE_SCENE_FRAGMENT_NAME
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean
import com.zhpan.bannerview.BannerViewPager
import kotlinx.android.synthetic.main.fragment_all_future_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The home tab: the city, the search entry, the user's channels (golden positions, with "more" to
 * choose them) and the feed pages (follow, recommend, board, whole scene, video; the whole scene is
 * native, the others web pages). It loads the user's channel layout into AllFutureManager.
 */
class HomeFragment : FutureSupportFragment() {

    /**
     * Assigned in initData; loadChannels relies on it, including when called from the event
     * handlers.
     */
    private lateinit var viewModel: HomeViewModel
    /**
     * The order sets the pages: index 1, the recommend feed, is the first page shown, and
     * onPageSelected maps a position back to its name.
     */
    private val tabNames = listOf(HOME_FOLLOW_FEED_FRAGMENT_NAME, HOME_RECOMMEND_FEED_FRAGMENT_NAME,
        HOME_BOARD_FRAGMENT_NAME, HOME_WHOLE_SCENE_FRAGMENT_NAME, HOME_VIDEO_FEED_FRAGMENT_NAME)

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_home
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tv_location.text = LocationManager.getInstance().selectedLocation.name
        // The chosen city comes back through onFragmentResult under the same request code.
        tv_location.setOnClickListener { startForResult(LocationFragment.newInstance(), Constant.LOCATION_REQUEST_CODE) }
        tv_search.setOnClickListener { start(HomeSearchFragment.newInstance()) }
        // Every tab except the whole scene becomes a web page at the base URL plus "/?tab=" and
        // the tab name, with an empty Channel.
        val pages = ArrayList<BaseFeedFragment>(tabNames.map {
            if (it == HOME_WHOLE_SCENE_FRAGMENT_NAME) WholeSceneFeedFragment()
            else HomeWebFragment.newInstance(Channel(), BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/?tab=" + it)
        })
        vp_feed.adapter = FeedFragmentPagerAdapter(childFragmentManager, pages, System.currentTimeMillis())
        // Keeps all five pages alive, so switching tabs does not rebuild them and a city change
        // can refresh each one.
        vp_feed.offscreenPageLimit = pages.size
        vp_feed.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                AllFutureManager.currentHomeTab = tabNames[position]
            }
        })
        vp_feed.currentItem = 1
        // Set directly too, so AllFutureManager names the starting tab without waiting for a page
        // change to be reported.
        AllFutureManager.currentHomeTab = tabNames[1]
        tab_indicator.setupWithViewPager(vp_feed)
        (channel_banner as BannerViewPager<ChannelBannerBean, ChannelBannerViewHolder>).setCanLoop(false)
            .setHolderCreator { ChannelBannerViewHolder().apply { actionEdit = { start(ChooseFragment.newInstance(ChooseFragment.TAB_CATEGORY)) } } }
        // Paired with the unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        viewModel.userChannelInfo.observe(this, Observer { AllFutureManager.userChannelInfo = it })
        // A missing result or list still shows a banner page holding only "more".
        viewModel.userChannelInfoV2.observe(this, Observer { showChannels(it?.myChannels ?: emptyList()) })
        loadChannels()
    }

    private fun loadChannels() {
        viewModel.getUserChannelInfo()
        viewModel.getUserChannelInfoV2()
    }

    /** Pages of ten channels (two rows of five), the last ending with "more". */
    private fun showChannels(channels: List<GoldenPositionBean>) {
        // E.g. 23 channels plus "more" make 24 items, chunked into pages of 10, 10 and 4; no
        // channels gives one page with "more" alone.
        val more = GoldenPositionBean().apply { name = ResUtils.getString(R.string.more) }
        (channel_banner as BannerViewPager<ChannelBannerBean, ChannelBannerViewHolder>)
            .create((channels + more).chunked(10).map { ChannelBannerBean(it) })
    }

    /** The user's channels changed (CategoryFragment saved them). */
    @Subscribe
    fun onHomeRefresh(event: HomeRefreshEvent) {
        // Both requests run again, so the stored channel info and the banner are renewed together.
        loadChannels()
    }

    /** A category tapped in 我的分类 (CategoryFragment): entered as its tile here would be. */
    @Subscribe
    fun onChangeTab(event: HomeChangeTab) {
        // Uses the channel list held in AllFutureManager; a missing list or an out-of-range
        // position ends here without action.
        val channel = AllFutureManager.userChannelInfoV2?.myChannels?.getOrNull(event.position) ?: return
        ChannelAdapterDelegate.enter(requireContext(), channel)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only the location request with result data counts; the result code itself is not
        // checked.
        if (requestCode == Constant.LOCATION_REQUEST_CODE && data != null) {
            tv_location.text = LocationManager.getInstance().selectedLocation.name
            (vp_feed.adapter as FeedFragmentPagerAdapter).fragmentList.forEach { it.refreshData() }
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
