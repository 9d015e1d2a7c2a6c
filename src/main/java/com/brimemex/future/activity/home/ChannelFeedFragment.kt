/*
 * Shows one channel's paged list of event cards, with a hot board above it on hot channels, and
 * reacts to filter changes, interest toggles and share actions. Loading starts in lazyInit through
 * refreshData. Hot channels fetch the board first, and the board observer then builds the list and
 * asks for page 1; other channels build the list and ask for page 1 at once. refreshFeedData
 * builds and stores a FeedRequest from location, channel and filters, so that loadMore can reuse
 * it with the next page number. The feed observer merges each page into feedEvents, the list the
 * adapter shares, and hides the skeleton when page 1 lands.
 */
package com.brimemex.future.activity.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_ACT
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.brimemex.future.activity.R
import com.brimemex.future.activity.activityshare.SharePosterFragment
import com.brimemex.future.activity.common.adapter.AdapterActionListener
import com.brimemex.future.activity.common.adapter.FeedBoardAdapter
import com.brimemex.future.activity.common.adapter.FeedCardAdapter
import com.brimemex.future.activity.common.adapter.LoadMoreFeedCardAdapter
import com.brimemex.future.activity.common.bean.FeedRequest
import com.brimemex.future.activity.common.bean.HotBoard
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.utils.Sharer
import com.brimemex.future.activity.common.utils.parseActivityRequest
import com.brimemex.future.activity.common.viewmodel.EventFeedViewModel
import com.brimemex.future.activity.common.viewmodel.EventViewModel
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.activity.widget.CustomLoadingMoreView
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.bean.LatLon
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.setPaddingAuto
import com.brimemex.future.marble.moudle.allFuture.share.factory.IMFactory
import com.brimemex.future.marble.moudle.allFuture.share.factory.PostFactory
import com.brimemex.future.marble.moudle.allFuture.template.FilterHelper
import com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel.SharedViewModel
import com.brimemex.future.marble.moudle.allFuture.template.uibean.FilterParams

class ChannelFeedFragment : FutureSupportFragment(), FilterHelper.FilterListener {
    private var channelId: Long by argument()
    private var isHot: Boolean by argument()
    private var categoryId: Long? by argumentNullable()

    /**
     * Assigned only in refreshFeedData; loadMore reuses this object and changes only its page
     * field.
     */
    private lateinit var feedRequest: FeedRequest

    /**
     * Set by the board observer; initFeedRv shows a board only on hot channels when its events
     * list is non-empty.
     */
    private var boardEvents: HotBoard? = null

    /**
     * Scoped to the parent fragment, so this fragment must be nested in one; it is the source of
     * the FilterHelper.
     */
    private val sharedViewModel: SharedViewModel<*, *> by lazy {
        ViewModelProvider(requireParentFragment())[SharedViewModel::class.java]
    }
    private var filterHelper: FilterHelper? = null
    /**
     * Starts from the helper's defaults in initView and is passed to parseActivityRequest on every
     * refresh.
     */
    var filterParams: FilterParams? = null
    private val feedViewModel: EventFeedViewModel by lazy { ViewModelProvider(this)[EventFeedViewModel::class.java] }

    private var homeRefreshListener: HomeRefreshListener? = null

    /**
     * The same list instance is handed to LoadMoreFeedCardAdapter, so edits here show up after a
     * notify call.
     */
    private var feedEvents: MutableList<EventItem> = mutableListOf()
    /**
     * Last page received. For example, once page 2 arrives, loadMore asks for page 3, and
     * refreshFeedData resets it to 1.
     */
    private var curFeedPage = 1
    private lateinit var feedAdapter: FeedCardAdapter
    private lateinit var boardAdapter: FeedBoardAdapter
    val eventViewModel: EventViewModel by lazy { ViewModelProvider(this)[EventViewModel::class.java] }

    // 首页数据加载前的骨架屏
    private var skeletonShowing: Boolean = false
    private lateinit var skeletonScreen: RecyclerViewSkeletonScreen

    // 分享及海报功能需要
    val sharer: Sharer by lazy {
        Sharer(requireContext(), this)
    }

    override fun initData(view: View, bundle: Bundle?) {
        feedViewModel.eventFeedLiveData.observe(this, object : Observer<PageObject<EventItem>?> {
            override fun onChanged(pageRes: PageObject<EventItem>?) {
                curFeedPage = pageRes!!.page
                // Page 1 means a fresh load, so it replaces the list and ends the pull-to-refresh;
                // later pages append.
                if (pageRes.page == 1) {
                    feedEvents.clear()
                    feedEvents.addAll(pageRes.content)
                    if (homeRefreshListener != null) {
                        homeRefreshListener!!.refreshFinished()
                    }
                    if (skeletonShowing) {
                        skeletonScreen.hide()
                    }
                } else {
                    feedEvents.addAll(pageRes.content)
                }
                // Covers a page arriving before any list setup, so the adapter exists before it is
                // used below.
                if (!::feedAdapter.isInitialized) {
                    initFeedRv()
                }
                feedAdapter.loadMoreModule.loadMoreComplete()
                if (isHot && ::boardAdapter.isInitialized) {
                    boardAdapter.notifyDataSetChanged()
                }
                feedAdapter.notifyDataSetChanged()
                // Stops further load-more calls at the last page. With totalPages 3, page 3 ends
                // paging; page 1 with totalPages 0 ends it too.
                if (pageRes.page >= pageRes.totalPages) {
                    feedAdapter.loadMoreModule.loadMoreEnd(true)
                }
                // Shows the empty view only when no event has been loaded across all pages.
                requireView().findViewById<View>(R.id.empty_data).visibility =
                    if (feedEvents.isEmpty()) View.VISIBLE else View.GONE
            }
        })
        feedViewModel.eventBoardLiveData.observe(this, object : Observer<HotBoard?> {
            override fun onChanged(it: HotBoard?) {
                // Each board result rebuilds the adapters and skeleton, then reloads page 1, so
                // the board always sits above a fresh feed.
                boardEvents = it
                initFeedRv()
                refreshFeedData()
            }
        })
        this.eventViewModel.interestedInLiveData.observe(this,
            object : Observer<Triple<Int, Boolean, Long>> {
                override fun onChanged(triple: Triple<Int, Boolean, Long>) {
                    // The row is found by the event id, as the list may have changed since the
                    // tap. It indexes feedEvents directly, even when the board adapter sits above
                    // it in a ConcatAdapter.
                    val pos = feedEvents.indexOfFirst { it.id == triple.third }
                    // The event may have left the list through a refresh between the tap and the
                    // reply.
                    if (pos < 0) return
                    feedEvents[pos].isHasInterested = triple.second
                    // The "interest" payload lets the adapter update the row in place rather than
                    // rebinding it fully.
                    feedAdapter.notifyItemChanged(pos, "interest")
                }
            })
    }

    override fun initView(view: View, bundle: Bundle?) {
        // Without a helper, filterParams stays null and requests skip filter parsing.
        filterHelper = sharedViewModel.getFilterHelper()
        filterHelper?.let { filterParams = it.generateDefaultParams() }
    }

    private fun initFeedRv() {
        // Each call makes a new adapter over the shared feedEvents and replaces the previous one
        // on the RecyclerView.
        feedAdapter = LoadMoreFeedCardAdapter(4, feedEvents)
        feedAdapter.loadMoreModule.isEnableLoadMore = true
        feedAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMore()
            }
        })
        feedAdapter.loadMoreModule.loadMoreView = CustomLoadingMoreView()

        requireView().findViewById<RecyclerView>(R.id.rv_feed)
            .layoutManager = LinearLayoutManager(context)

        // initFeedRv can run many times on the same view; this check stops the spacing from
        // stacking up with each call.
        if (requireView().findViewById<RecyclerView>(R.id.rv_feed).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_feed)
                .addItemDecoration(SimpleSpaceItemDecoration(14f))

        }
        // Hot channels with a non-empty board get it as a header through ConcatAdapter, with the
        // feed below it in the same list.
        if (isHot && boardEvents != null && !boardEvents?.events.isNullOrEmpty()) {
            boardAdapter = FeedBoardAdapter(boardEvents)
            val concatAdapter = ConcatAdapter().apply {
                addAdapter(boardAdapter)
                addAdapter(feedAdapter)
            }
            requireView().findViewById<RecyclerView>(R.id.rv_feed).apply {
                adapter = concatAdapter
                setPaddingAuto(top = 0)
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_feed).adapter = feedAdapter
        }
        // 事件回调
        val eventActionListener: AdapterActionListener = object : AdapterActionListener {
            override fun doRegister(item: EventItem) {
                LogUtils.d("feedAction", "doRegister")
                // Registering and joining a group both open the detail page with the same
                // arguments.
                H5DetailActivity.actionStartDetailWithEvent(
                    requireContext(),
                    item.id,
                    item,
                    true
                )
            }

            override fun doGroup(item: EventItem) {
                LogUtils.d("feedAction", "doGroup")
                H5DetailActivity.actionStartDetailWithEvent(
                    requireContext(),
                    item.id,
                    item,
                    true
                )
            }

            override fun doShare(item: EventItem) {
                LogUtils.d("feedAction", "doShare")
                // The listener receives the share target that was picked: a poster opens
                // SharePosterFragment, and IM opens a single-choice friend picker with the event
                // under EVENT_ITEM.
                sharer.doShare(item.id, "EVENT")
                sharer.setListener {
                    if (it is PostFactory) {// 分享海报
                        _mActivity.start(SharePosterFragment.newInstance(item))
                    } else if (it is IMFactory) {// 邀请好友
                        val bundle: HashMap<String, Any> = HashMap()
                        bundle["EVENT_ITEM"] = item
                        val intent = SelectFriendIntent(ACTION_TYPE_SEND_ACT, bundle)
                        ContainerActivity.toSelectFriend(_mActivity, SelectFriendFragment.TYPE_RECENT, SelectFriendFragment.CHOOSE_TYPE_SINGLE, intent)
                    }
                }
            }

            override fun doInterestedIn(item: EventItem, pos: Int) {
                // Asks for the opposite of the current state. The reply arrives through
                // interestedInLiveData, keyed by event id.
                eventViewModel.eventInterestedIn(item.id, !item.isHasInterested, pos)
            }
        }
        feedAdapter.setActionListener(eventActionListener)
        if (::boardAdapter.isInitialized) {
            boardAdapter.setListener(eventActionListener)
        }

        // The skeleton covers the feed until page 1 arrives, and the feed observer then hides it,
        // giving the list back its adapter (with the board above the feed on hot channels).
        skeletonScreen = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.rv_feed))
            .adapter(requireView().findViewById<RecyclerView>(R.id.rv_feed).adapter)
            .load(R.layout.item_feed_skeleton)
            .color(R.color.color_skeleton_shimmer)
            .show()
        skeletonShowing = true
    }

    fun loadMore() {
        // Builds on the last page received, so repeated calls before a reply ask for the same page
        // again.
        feedRequest.page = curFeedPage + 1
        feedViewModel.getEventFeed(feedRequest)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_channel_feed
    }

    fun refreshData() {
        // Hot channels need a non-null categoryId here; non-hot channels never read it.
        if (isHot) {
            // The board is keyed by the selected location, and the board observer follows up with
            // the feed request.
            feedViewModel.getHotBoard(categoryId!!, LocationManager.getInstance().selectedLocation.id)
        } else {
            initFeedRv()
            refreshFeedData()
        }
    }

    private fun refreshFeedData() {
        // 没有定位时不请求
        if (LocationManager.getInstance().locationLiveData.value == null) {
            return
        }
        curFeedPage = 1

        var builder: FeedRequest.FeedRequestBuilder =
            FeedRequest.FeedRequestBuilder().setFeedType("RECOMMEND")
                .setTagIds(listOf(channelId)).setGeo(LatLon(LocationManager.getInstance().locationLiveData.value))
                .setRegionId(LocationManager.getInstance().cityLiveData.value?.id?.toLong())

        if (isHot) {
            builder.setHotFlag(true)
        } else {
            builder.setHotFlag(false)
        }
        if (null != filterHelper) {
            // Filters are applied last, on top of the base fields, and the helper returns the
            // builder to use.
            builder = filterHelper!!.parseActivityRequest(builder, filterParams)
        }
        feedRequest = builder.build()
        feedViewModel.getEventFeed(feedRequest)
    }

    // 过滤选项生效
    override fun onFilterAction(type: Int) {
        // Any filter change reloads from page 1 with the current filterParams.
        refreshFeedData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun lazyInit() {
        // Loading waits for this lazy hook rather than starting in initView.
        refreshData()
    }

    companion object {
        /**
         * categoryId defaults to -1. The refresh listener is kept in a plain field and is called
         * when page 1 arrives.
         */
        fun newInstance(channelId: Long, categoryId: Long? = -1, isHot: Boolean = false, homeRefreshListener: HomeRefreshListener? = null): ChannelFeedFragment {
            val fragment = ChannelFeedFragment()
            fragment.channelId = channelId
            fragment.isHot = isHot
            fragment.categoryId = categoryId
            fragment.homeRefreshListener = homeRefreshListener
            return fragment
        }
    }
}
