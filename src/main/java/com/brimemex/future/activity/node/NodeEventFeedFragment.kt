/*
 * Shows a paged, pull-to-refresh list of event cards filtered by one id whose meaning depends on
 * the node type, and sends card actions to a detail page, sharing or an interest toggle.
 * newInstance stores the id and type as fragment arguments. initFeed builds the RecyclerView
 * around the shared feedEvents list, and initData builds one FeedRequest, wires the refresh layout
 * and starts an automatic refresh. Refresh and load-more set the request's page and call
 * EventFeedViewModel, whose LiveData observer replaces or appends items and settles the refresh
 * layout. Interest results come back through EventViewModel and patch matching items in place.
 */
package com.brimemex.future.activity.node

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_ACT
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.brimemex.future.activity.R
import com.brimemex.future.activity.activityshare.SharePosterFragment
import com.brimemex.future.activity.common.adapter.AdapterActionListener
import com.brimemex.future.activity.common.adapter.FeedCardAdapter
import com.brimemex.future.activity.common.bean.FeedRequest
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.utils.Sharer
import com.brimemex.future.activity.common.viewmodel.EventFeedViewModel
import com.brimemex.future.activity.common.viewmodel.EventViewModel
import com.brimemex.future.activity.detail.H5DetailActivity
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

class NodeEventFeedFragment:FutureSupportFragment() {
    /**
     * Read back from the fragment arguments; initData uses it as a site id, theme id or tag id,
     * depending on nodeType.
     */
    private var tagId:Long by argument()

    private val feedViewModel: EventFeedViewModel by lazy {
        ViewModelProvider(this).get(EventFeedViewModel::class.java)
    }

    internal val eventViewModel: EventViewModel by lazy {
        ViewModelProvider(this).get(EventViewModel::class.java)
    }

    private lateinit var feedAdapter: FeedCardAdapter
    private lateinit var feedRequest: FeedRequest
    /**
     * Last page the observer received; load-more asks for the next one, so after page 2 arrives
     * onLoadMore requests page 3.
     */
    private var curFeedPage = 1
    private var pageSize = 20
    private var nodeType:Int by argument()
    /**
     * The same instance is handed to FeedCardAdapter, so the feed changes by mutating this list
     * and then notifying the adapter.
     */
    private var feedEvents = mutableListOf<EventItem>()

    internal val sharer: Sharer by lazy {
        Sharer(requireContext(),this)
    }

    companion object{
        const val NODE_NORMAL = 0
        const val NODE_MERCHANT = 1
        const val NODE_FICTION = 2
        /**
         * Any type other than NODE_MERCHANT or NODE_FICTION falls into the tag-id branch in
         * initData, just as NODE_NORMAL does.
         */
        fun newInstance(tagId: Long, type: Int = NODE_NORMAL): NodeEventFeedFragment {
            val fragment = NodeEventFeedFragment()
            fragment.tagId = tagId
            fragment.nodeType = type
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_common_feed
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initFeed()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // The location is read once here; later pages reuse this request and only change its page
        // field.
        feedRequest =  FeedRequest.FeedRequestBuilder()
            .setFeedType("NORMAL") //筛选类型
            .setGeo(LatLon(LocationManager.getInstance().curLocation.latitude,LocationManager.getInstance().curLocation.longitude))
            .also {
                // For example, NODE_MERCHANT with tagId 42 filters by site id 42, while an unknown
                // type filters by the tag list [42].
                when (nodeType) {
                    NODE_MERCHANT -> it.setSiteId(tagId)
                    NODE_FICTION -> it.setThemeId(tagId)
                    else -> it.setTagIds(listOf(tagId))
                }
            }
            .build()

        //初始化刷新组件
        initRefreshLayout()
        // autoRefresh runs the onRefresh callback, so the listener must already be set by
        // initRefreshLayout on the line above.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()

        //请求feed数据的绑定
        feedViewModel.eventFeedLiveData.observe(this, Observer<PageObject<EventItem>>{
            // The page comes from the response rather than the request, so load-more continues
            // from the data that actually arrived.
            curFeedPage = it.page
            //第一页的数据处理
            if(it.page ==1){
                feedEvents.clear()
                feedEvents.addAll(it.content)
                // The empty placeholder is only shown or hidden on page 1; appended pages leave it
                // as it is.
                if(feedEvents.isEmpty()) requireView().findViewById<View>(R.id.empty_data).visibility = View.VISIBLE
                else  requireView().findViewById<View>(R.id.empty_data).visibility = View.GONE
            }else{
                feedEvents.addAll(it.content)
            }
            feedAdapter.notifyDataSetChanged()
            if(it.page == 1)requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            // For example, page 3 of totalPages 3 ends loading with no more data, while page 2 of
            // 3 only ends the current load-more.
            if(it.page >= it.totalPages)requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData() else requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        })
        //更改感兴趣的绑定
        eventViewModel.interestedInLiveData.observe(this, Observer<Triple<Int,Boolean,Long>>{ triple ->
            feedEvents.forEachIndexed { index, item ->
                if(item.id == triple.third){
                    // Items are matched by event id, not by position, and every item with that id
                    // is updated and rebound with the payload "interest".
                    item.isHasInterested = triple.second
                    feedAdapter.notifyItemChanged(index,"interest")
                }
            }
        })
    }

    private fun initRefreshLayout(){
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Depends on curFeedPage, which is set only when a response arrives through the
                // observer.
                feedRequest.page = curFeedPage+1
                feedViewModel.getEventFeed(feedRequest)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                feedRequest.page = 1
                feedViewModel.getEventFeed(feedRequest)

            }

        })
    }

    private fun initFeed(){
        requireView().findViewById<RecyclerView>(R.id.rv_feed).layoutManager = LinearLayoutManager(requireContext())
        // The count check keeps a second 12f spacing decoration off this RecyclerView if initFeed
        // runs again on the same view.
        if(requireView().findViewById<RecyclerView>(R.id.rv_feed).itemDecorationCount == 0)requireView().findViewById<RecyclerView>(R.id.rv_feed).addItemDecoration(SimpleSpaceItemDecoration(12f))
        feedAdapter = FeedCardAdapter(1,feedEvents)
        requireView().findViewById<RecyclerView>(R.id.rv_feed).adapter = feedAdapter

        feedAdapter.setActionListener(object : AdapterActionListener {
            override fun doRegister( item: EventItem) {
                LogUtils.d("feedAction","doRegister")
                // doRegister and doGroup open the same detail page for the event.
                H5DetailActivity.actionStartDetailWithEvent(requireContext(),item.id,item,true)
            }

            override fun doGroup( item: EventItem) {
                LogUtils.d("feedAction","doGroup")
                H5DetailActivity.actionStartDetailWithEvent(requireContext(),item.id,item,true)
            }

            override fun doShare( item: EventItem) {
                LogUtils.d("feedAction","doShare")
                sharer.doShare(item.id,"EVENT")
                // Each share sets a new listener that captures this item, so the chosen share
                // target acts on the card that was last shared.
                sharer.setListener { factory ->
                    when(factory) {
                        is PostFactory -> {
                            (_mActivity).start(SharePosterFragment.newInstance(item))
                        }
                        is IMFactory -> {
                            // The event travels under the key "EVENT_ITEM" inside the
                            // SelectFriendIntent, with the action type ACTION_TYPE_SEND_ACT.
                            val data = hashMapOf<String, Any>()
                            data["EVENT_ITEM"] = item
                            val intent = SelectFriendIntent(
                                ACTION_TYPE_SEND_ACT,
                                data
                            )
                            ContainerActivity.toSelectFriend(_mActivity, SelectFriendFragment.TYPE_RECENT, SelectFriendFragment.CHOOSE_TYPE_SINGLE, intent)
                        }
                    }
                }
            }

            override fun doInterestedIn( item: EventItem,pos:Int) {
                // Asks for the opposite of the item's current interest state. The change reaches
                // the list through the interestedInLiveData observer in initData.
                eventViewModel.eventInterestedIn(item.id,!item.isHasInterested,pos)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
