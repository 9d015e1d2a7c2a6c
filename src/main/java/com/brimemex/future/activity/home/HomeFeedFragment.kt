/*
 * Shows a paged, pull-to-refresh list of event cards for one feed type; the "NEARBY" feed is first
 * filled from a small file cache and re-requested whenever the city changes. initView restores the
 * cache, sets up the refresh layout and adapter, and shows a skeleton when there is nothing to
 * display, while initData builds the shared FeedRequest and observes results. Refresh and
 * load-more callbacks change that request's page and call getEventFeed. The feed observer replaces
 * or extends feedEvents, which the adapter holds by reference, and saves part of the first page to
 * disk for NEARBY. Scrolling shifts the top background image and reports the offset to a parent
 * that implements SubFragmentScrollListener.
 */
package com.brimemex.future.activity.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_ACT
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.brimemex.future.activity.R
import com.brimemex.future.activity.activityshare.SharePosterFragment
import com.brimemex.future.activity.common.adapter.AdapterActionListener
import com.brimemex.future.activity.common.adapter.FeedCardAdapter
import com.brimemex.future.activity.common.bean.FeedRequest
import com.brimemex.future.activity.common.utils.Sharer
import com.brimemex.future.activity.common.utils.Utils
import com.brimemex.future.activity.common.viewmodel.EventFeedViewModel
import com.brimemex.future.activity.common.viewmodel.EventViewModel
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.activity.widget.CustomWhiteRefreshLoading
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.bean.LatLon
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.share.factory.IMFactory
import com.brimemex.future.marble.moudle.allFuture.share.factory.PostFactory
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeFeedFragment : FutureSupportFragment() {

    /**
     * Assigned in initData: at once for non-NEARBY feeds, and only on the first city update for
     * NEARBY. Until then the refresh and load-more callbacks just stop their spinner without
     * sending a request.
     */
    private lateinit var feedRequest: FeedRequest
    private lateinit var feedAdapter: FeedCardAdapter
    /**
     * Assigned only when initFeed finds no items to show. skeletonShowing guards hide(), so this
     * lateinit is never read when it was not assigned.
     */
    private lateinit var skeletonScreen: RecyclerViewSkeletonScreen
    private var skeletonShowing: Boolean = false

    /**
     * Scoped to this fragment, while eventViewModel is scoped to the host activity, so interest
     * results are shared beyond this fragment.
     */
    private val feedViewModel by lazy { ViewModelProvider(this).get(EventFeedViewModel::class.java) }
    private val eventViewModel by lazy { ViewModelProvider(_mActivity).get(EventViewModel::class.java) }
    private val sharer by lazy { Sharer(requireContext(), this) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_feed
    }

    /**
     * newInstance defaults this to -1. Only 0 picks the first top background; every other value
     * picks the second.
     */
    private var tabIndex by argument<Int>()
    private var feedType by argument<String>()

    /**
     * The adapter receives this same list, so every change here must be followed by a notify call
     * on feedAdapter.
     */
    private var feedEvents: MutableList<EventItem> = mutableListOf()
    /**
     * Page of the last result received; load-more requests the page after it.
     */
    private var curFeedPage = 1

    companion object {
        fun newInstance(tabIndex: Int = -1, feedType: String): HomeFeedFragment {
            val fragment = HomeFeedFragment()
            fragment.tabIndex = tabIndex
            fragment.feedType = feedType
            return fragment
        }

        /**
         * The same file name is read in initView and written in cacheFeedData.
         */
        const val CACHE_FILE_NAME = "feed_cache"
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // Cached items are parsed straight into feedEvents, so they are shown before any network
        // result and also stop initFeed from showing the skeleton. A missing cache adds nothing.
        if (feedType == "NEARBY") {
            val data = Utils.readFileCache(requireContext(), CACHE_FILE_NAME)
            data?.let {
                feedEvents.addAll(JSON.parseArray(String(it), EventItem::class.java))
            }
        }

        // Top offset for the refresh layout and the empty view: for example, a 72px status bar
        // plus 48dp at density 3 (144px) gives a 216px margin.
        val pd = WindowUtils.getStatusBarHeight(_mActivity) + ResUtils.dp2pxInOffset(48f)
        ViewUtils.setMargins(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout), 0, pd, 0, 0)
        ViewUtils.setMargins(requireView().findViewById(R.id.empty_data), 0, pd, 0, 0)

        initRefreshLayout()
        initFeed()

        requireView().findViewById<ImageView>(R.id.bg_top).setImageResource(if (tabIndex == 0) R.drawable.home_top_bg1 else R.drawable.home_top_bg2)

        // NEARBY feeds do not refresh here; their first refresh comes from the city observer in
        // initData, which also sets feedRequest.
        if (feedType != "NEARBY") {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {

        val feedRequestBuilder = FeedRequest.FeedRequestBuilder().setFeedType(feedType)

        if (feedType == "NEARBY") {
            // Each city emission rebuilds the request from the same builder, keeping the feed
            // type. It adds the current coordinates, or a null geo when no location is known, and
            // then triggers a refresh.
            LocationManager.getInstance().cityLiveData.observe(this) {
                var geo: LatLon? = null
                if (LocationManager.getInstance().locationLiveData?.value != null) {
                    geo = LatLon(
                        LocationManager.getInstance().locationLiveData.value!!.latitude,
                        LocationManager.getInstance().locationLiveData.value!!.longitude
                    )
                }
                feedRequest = feedRequestBuilder.setGeo(geo).build()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
            }
        } else {
            feedRequest = feedRequestBuilder.build()

        }

        // A page-1 result replaces the whole list, while any later page is appended.
        feedViewModel.eventFeedLiveData.observe(this) { result ->
            curFeedPage = result.page
            if (curFeedPage == 1) {
                if (skeletonShowing) {
                    skeletonScreen.hide()
                    skeletonShowing = false
                }
                // The content is replaced, so the list returns to the top and the background
                // offset is reset to match.
                requireView().findViewById<RecyclerView>(R.id.rv_feed).scrollToPosition(0)
                resetParentScroll()

                feedEvents.clear()
                feedEvents.addAll(result.content)

                // The empty view is updated only on page-1 results, so an empty later page leaves
                // it as it was.
                if (feedEvents.isEmpty()) {
                    requireView().findViewById<View>(R.id.empty_data).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.empty_data).visibility = View.GONE
                }

                if (feedType == "NEARBY") {
                    // Cache at most five items of the first page
                    val cacheData =
                        if (result.content.size > 5) result.content.subList(0, 5) else result.content
                    cacheFeedData(cacheData)
                }
            } else {
                feedEvents.addAll(result.content)
            }

            feedAdapter.notifyDataSetChanged()

            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            // For example, page 2 of 3 ends load-more normally, while page 3 of 3 marks that no
            // more data exists, which stops further load-more calls.
            if (result.page < result.totalPages) requireView().findViewById<SmartRefreshLayout>(
                R.id.refresh_layout
            ).finishLoadMore() else requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .finishLoadMoreWithNoMoreData()
        }

        // Every item whose id equals the triple's third value gets the second value as its
        // interest flag. Each such item is rebound with the "interest" payload.
        eventViewModel.interestedInLiveData.observe(this) {
            feedEvents.forEachIndexed { index, eventItem ->
                if (eventItem.id == it.third) {
                    eventItem.isHasInterested = it.second
                    feedAdapter.notifyItemChanged(index, "interest")
                }
            }
        }
    }

    /**
     * The application context is taken before launching, so the coroutine does not need the
     * fragment. GlobalScope is not cancelled with the fragment's lifecycle.
     */
    private fun cacheFeedData(data: List<EventItem>) {
        val appContext = requireContext().applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            val cacheString = JSON.toJSONString(data)
            val byteCache = cacheString.encodeToByteArray()
            Utils.writeToFileCache(appContext, CACHE_FILE_NAME, byteCache)
        }
    }

    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setRefreshHeader(
            CustomWhiteRefreshLoading(requireContext())
        )

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    if (!::feedRequest.isInitialized) {
                        refreshLayout.finishLoadMore()
                        return
                    }
                    // This changes the shared request in place; onRefresh sets it back to page 1.
                    feedRequest.setPage(curFeedPage + 1)
                    feedViewModel.getEventFeed(feedRequest)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    if (!::feedRequest.isInitialized) {
                        refreshLayout.finishRefresh()
                        return
                    }

                    // Location is read again on every NEARBY pull, so a new position is used even
                    // when the city has not changed.
                    if (feedType == "NEARBY") {
                        var geo: LatLon? = null
                        if (LocationManager.getInstance().locationLiveData?.value != null) {
                            geo = LatLon(
                                LocationManager.getInstance().locationLiveData.value!!.latitude,
                                LocationManager.getInstance().locationLiveData.value!!.longitude
                            )
                        }
                        feedRequest.setGeo(geo)
                    }

                    feedRequest.setPage(1)
                    feedViewModel.getEventFeed(feedRequest)
                }

            })
    }

    private fun initFeed() {

        requireView().findViewById<RecyclerView>(R.id.rv_feed).layoutManager = LinearLayoutManager(requireContext())
        // The guard adds the spacing decoration only when none is attached, so spacing does not
        // stack.
        if (requireView().findViewById<RecyclerView>(R.id.rv_feed).itemDecorationCount == 0)
            requireView().findViewById<RecyclerView>(R.id.rv_feed)
                .addItemDecoration(SimpleSpaceItemDecoration(14f))

        // Passes 5 for NEARBY and 0 otherwise, together with the shared feedEvents list.
        feedAdapter = FeedCardAdapter(if (feedType == "NEARBY") 5 else 0, feedEvents)
        requireView().findViewById<RecyclerView>(R.id.rv_feed).adapter = feedAdapter

        if (feedEvents.isEmpty()) {
            // The skeleton stands in for the list until the first page-1 result hides it in the
            // feed observer.
            skeletonScreen = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.rv_feed))
                .adapter(feedAdapter)
                .load(R.layout.item_feed_skeleton)
                .color(R.color.color_skeleton_shimmer)
                .show()
            skeletonShowing = true
        }


        requireView().findViewById<RecyclerView>(R.id.rv_feed)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The offset builds up from the negative of each scroll delta and has no
                    // limit. For example, scrolling down by 30px moves the image up by 30px. The
                    // parent then receives the offset as an Int together with tabIndex.
                    requireView().findViewById<ImageView>(R.id.bg_top).translationY =
                        requireView().findViewById<ImageView>(R.id.bg_top).translationY + -dy

                    parentFragment?.let {
                        if (it is SubFragmentScrollListener) {
                            it.onChildScroll(
                                tabIndex,
                                requireView().findViewById<ImageView>(R.id.bg_top).translationY.toInt()
                            )
                        }
                    }
                }

            })

        feedAdapter.setActionListener(object : AdapterActionListener {
            // The register and group actions both open the detail screen with the same arguments.
            override fun doRegister(item: EventItem) {
                LogUtils.d("feedAction", "doRegister")

                H5DetailActivity.Companion.actionStartDetailWithEvent(
                    requireContext(), item.id,
                    item, true
                )
            }

            override fun doGroup(item: EventItem) {
                LogUtils.d("feedAction", "doGroup")

                H5DetailActivity.Companion.actionStartDetailWithEvent(
                    requireContext(), item.id,
                    item, true
                )
            }

            override fun doShare(item: EventItem) {
                LogUtils.d("feedAction", "doShare")

                sharer.doShare(item.id, "EVENT")
                // The listener is set after doShare and replaced on every share, so it always
                // refers to the item most recently shared.
                sharer.setListener {
                    when (it) {
                        is PostFactory -> {
                            _mActivity.start(
                                SharePosterFragment.newInstance(item)
                            )
                        }

                        is IMFactory -> {
                            // The item is passed to the friend picker under "EVENT_ITEM", which
                            // opens on the recent list with single choice.
                            val bundle = HashMap<String, Any>()
                            bundle["EVENT_ITEM"] = item
                            ContainerActivity.Companion.toSelectFriend(
                                _mActivity,
                                SelectFriendFragment.TYPE_RECENT,
                                SelectFriendFragment.CHOOSE_TYPE_SINGLE,
                                SelectFriendIntent(
                                    ACTION_TYPE_SEND_ACT,
                                    bundle
                                )
                            )
                        }
                    }
                }
            }

            override fun doInterestedIn(item: EventItem, pos: Int) {
                // Sends the negated current flag. The card itself is updated later by the
                // interestedInLiveData observer, not here.
                eventViewModel.eventInterestedIn(item.id, !item.isHasInterested, pos)
            }
        })
    }


    /**
     * Puts the background back at 0 and reports 0 to the parent for this tab.
     */
    private fun resetParentScroll() {
        requireView().findViewById<ImageView>(R.id.bg_top).translationY = 0f
        parentFragment?.let {
            if (it is SubFragmentScrollListener) {
                it.onChildScroll(
                    tabIndex,
                    requireView().findViewById<ImageView>(R.id.bg_top).translationY.toInt()
                )
            }
        }
    }

}
