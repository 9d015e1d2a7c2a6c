/*
 * Shows one user's event feed as a paged pull-to-refresh list and handles the actions on each row.
 * initView sets up the refresh layout and the adapter, initData builds the request and observes
 * two LiveData streams, and lazyInit starts the first load. The refresh and load-more listener
 * sets the request's page and asks the feed view model; each page it returns either replaces or
 * extends feedEvents, the same list the adapter reads, and then closes the spinners. Interest
 * toggles go through the event view model and update a single row in place.
 */
package com.brimemex.future.activity.profile

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_ACT
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.activityshare.SharePosterFragment
import com.brimemex.future.activity.common.adapter.AdapterActionListener
import com.brimemex.future.activity.common.adapter.UserFeedCardAdapter
import com.brimemex.future.activity.common.bean.FeedRequest
import com.brimemex.future.activity.common.utils.Sharer
import com.brimemex.future.activity.common.viewmodel.EventFeedViewModel
import com.brimemex.future.activity.common.viewmodel.EventViewModel
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.share.factory.IMFactory
import com.brimemex.future.marble.moudle.allFuture.share.factory.PostFactory
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class UserFeedFragment : FutureSupportFragment() {
    private val feedViewModel by lazy {
        ViewModelProvider(this).get(EventFeedViewModel::class.java)
    }

    private val eventViewModel by lazy {
        ViewModelProvider(this).get(EventViewModel::class.java)
    }

    private val sharer by lazy {
        Sharer(requireContext(), this)
    }

    /**
     * Built once in initData. The refresh listener changes its page before each fetch, so it must
     * exist before any refresh or load-more fires, or the lateinit read throws.
     */
    private lateinit var feedRequest: FeedRequest

    private var userId: Long by argument()
    private var feedType: String by argument()

    /**
     * Holds the last page number the view model returned, not the one requested. After page 3
     * arrives, the next load-more asks for page 4.
     */
    private var curFeedPage = 1

    /**
     * The adapter is given this same list object, so changes made here appear after a notify call.
     */
    private var feedEvents = mutableListOf<EventItem>()

    private lateinit var feedAdapter: UserFeedCardAdapter

    companion object {
        /**
         * Sets both delegated arguments on a fresh fragment, so userId and feedType are ready when
         * initData reads them.
         */
        fun newInstance(userId: Long, feedType: String): UserFeedFragment {
            val fragment = UserFeedFragment()
            fragment.userId = userId
            fragment.feedType = feedType
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_activity_common_feed

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initRefreshLayout()
        initFeed()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        feedRequest = FeedRequest.FeedRequestBuilder()
            .setFeedType(feedType)
            .setUserId(userId)
            .build()

        // Page 1 replaces the list and decides whether the empty view shows; any later page is
        // appended. Either way the whole adapter is redrawn and the refresh spinner is closed.
        feedViewModel.eventFeedLiveData.observe(this, Observer { pageObject ->
            val page = pageObject.page
            curFeedPage = page
            if (curFeedPage == 1) {
                feedEvents.clear()
                feedEvents.addAll(pageObject.content)

                if (feedEvents.isNullOrEmpty()) {
                    requireView().findViewById<View>(R.id.empty_data).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.empty_data).visibility = View.GONE
                }
            } else {
                feedEvents.addAll(pageObject.content)
            }
            feedAdapter.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            // Once the returned page reaches totalPages, load-more is switched off. Page 2 of 2
            // shows no more data; page 1 of 3 allows another load.
            if (pageObject.page >= pageObject.totalPages) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            }
        })

        // The triple carries the tap-time list position, the new interest state and the event id.
        // The row is found by the id, as the list may have changed since the tap.
        eventViewModel.interestedInLiveData.observe(this, Observer {
            val pos = feedEvents.indexOfFirst { e -> e.id == it.third }
            // The event may have left the list, for example after a refresh; the result is then
            // dropped.
            if (pos < 0) return@Observer
            feedEvents[pos].isHasInterested = it.second
            // The "interest" payload marks this as a partial change of the row rather than a full
            // rebind.
            feedAdapter.notifyItemChanged(pos, "interest")
        })
    }

    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Paging follows the last page received, not the number of rows shown.
                feedRequest.page = curFeedPage + 1
                feedViewModel.getEventFeed(feedRequest)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh always restarts at page 1, which the observer treats as replacing the
                // list.
                feedRequest.page = 1
                feedViewModel.getEventFeed(feedRequest)
            }
        })
    }

    private fun initFeed() {
        requireView().findViewById<RecyclerView>(R.id.rv_feed).layoutManager = LinearLayoutManager(requireContext())

        // Adds the spacing only when none is present, so running setup again does not stack gaps.
        if (requireView().findViewById<RecyclerView>(R.id.rv_feed).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_feed).addItemDecoration(
                SimpleSpaceItemDecoration(14F)
            )
        }

        feedAdapter = UserFeedCardAdapter(userId, feedEvents)
        requireView().findViewById<RecyclerView>(R.id.rv_feed).adapter = feedAdapter
        feedAdapter.setActionListener(object : AdapterActionListener {
            // Register and group taps both open the same detail page with the same flag.
            override fun doRegister(item: EventItem) {
                LogUtils.d("feedAction", "doRegister")
                H5DetailActivity.actionStartDetailWithEvent(requireContext(), item.id, item, true)
            }

            override fun doGroup(item: EventItem) {
                LogUtils.d("feedAction", "doGroup")
                H5DetailActivity.actionStartDetailWithEvent(requireContext(), item.id, item, true)
            }

            override fun doShare(item: EventItem) {
                LogUtils.d("feedAction", "doShare")
                sharer.doShare(item.id, "EVENT")
                // The listener is replaced on every share tap, so the callback acts on the item
                // tapped last. Post shares open the poster page; IM shares open friend selection
                // with the event under "EVENT_ITEM".
                sharer.listener = {
                    if (it is PostFactory) {
                        _mActivity.start(SharePosterFragment.newInstance(item))
                    } else if (it is IMFactory) {
                        val map: HashMap<String, Any> = HashMap()
                        map["EVENT_ITEM"] = item
                        var intent = SelectFriendIntent(ACTION_TYPE_SEND_ACT, map)
                        ContainerActivity.toSelectFriend(_mActivity, SelectFriendFragment.TYPE_RECENT, SelectFriendFragment.CHOOSE_TYPE_SINGLE, intent)
                    }
                }
            }

            override fun doInterestedIn(item: EventItem, pos: Int) {
                // Asks for the opposite of the row's current state. The list is only changed when
                // interestedInLiveData reports back.
                eventViewModel.eventInterestedIn(item.id, !item.isHasInterested, pos)
            }
        })
    }

    override fun lazyInit() {
        // First data load: autoRefresh triggers onRefresh, which fetches page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
