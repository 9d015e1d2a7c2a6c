/*
 * Shows a pull-to-refresh, paged community feed in a RecyclerView whose cards are drawn by
 * per-type adapter delegates. Pages come from CommunityViewModel; the request method is chosen by
 * the url argument. `itemList` is the shared list the adapter shows, and every observer and
 * EventBus handler changes it in place before notifying the adapter. The adapter also handles
 * likes, shares, comments, votes and show reports. `initView` must build the feed and run
 * `observe()` before the first `refresh()`, because `vm` is only assigned there. While scrolling,
 * a video card is played on Wi-Fi once scrolling stops and is stopped when it leaves the screen.
 */
package com.brimemex.future.marble.moudle.allFuture.community

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.NetUtils
import com.bratelor.dls.marble.baseui.recyclerview.SimpleLinearColorItemDecoration
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.common.status_handler.DefaultStatusHandler
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteRequest
import com.brimemex.future.marble.moudle.allFuture.common.event.FollowRefreshAction
import com.brimemex.future.marble.moudle.allFuture.common.event.UserActionEvent
import com.brimemex.future.marble.moudle.allFuture.common.fragment.VideoFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.AllFutureFooter
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLoading
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.common.widget.CommonRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.community.card.CardEmptyAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.card.CircleHeadAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.card.ContentAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.card.GuessAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.card.IUpdateTime
import com.brimemex.future.marble.moudle.allFuture.community.card.ImageAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.card.MultiImageAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.card.PosterAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.card.RecommendHeadAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.card.VerticalImageDelegate
import com.brimemex.future.marble.moudle.allFuture.community.card.VerticalVideoAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.card.VideoAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.card.VideoHolder
import com.brimemex.future.marble.moudle.allFuture.community.card.VoteAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.H5VoteCallback
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.RelatedActivityInfo
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.BaseOperation
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.CommunityViewModel
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.GuessVoteViewModel
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.LikeOperation
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.SocialBehaviorViewModel
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.TickerViewModel
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardHeaderView
import com.brimemex.future.marble.moudle.allFuture.community.widget.cardfooter.CardFooterView
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.share.DefaultShareListener
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Open so subclasses can replace `refresh`, `loadMore`, `createStatusHandler` and the per-card
 * `onBindViewHolder` hook while keeping the adapter, paging and event handling defined here.
 */
open class CommunityFeedFragment : FutureSupportFragment(), IReportPageName {
    /**
     * Compared against fixed endpoint paths in `refresh`/`loadMore` to pick which view-model
     * request runs.
     */
    protected var url: String by argument()
    /**
     * Passed to the view model only for the two circle feed urls.
     */
    protected var tags: List<Long>? by argumentNullable()
    /**
     * Sent only with circle-feed load-more requests; `setRegion` changes it and reloads from page
     * one.
     */
    protected var regionId: Int by argument()
    /**
     * Assigned in `observe()`; calling `refresh()` or `loadMore()` before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var vm: CommunityViewModel
    /**
     * Scoped to this fragment; like and transmit results come back through `socialVm.result`
     * carrying the card id and position they were sent for.
     */
    private val socialVm by lazy {
        ViewModelProvider(this).get(SocialBehaviorViewModel::class.java)
    }
    private val voteVm by lazy {
        ViewModelProvider(this).get(GuessVoteViewModel::class.java)
    }
    /**
     * The same list instance is handed to the adapter through `setItems`, so in-place changes here
     * must be followed by a notify call on the adapter.
     */
    protected val itemList = mutableListOf<ICommunityItem>()
    /**
     * Scoped to the hosting activity, so every fragment of that activity observes the same tick
     * stream; it is started whenever loaded data contains a vote card.
     */
    private val ticker by lazy {
        ViewModelProvider(_mActivity).get(TickerViewModel::class.java)
    }
    /**
     * Created first in `initView`, because the data and error observers call `empty()`,
     * `showContent()` and `error()` on it.
     */
    private lateinit var statusHandler: DefaultStatusHandler

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_community_feed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with `unregister` in `onDestroy`, so the `@Subscribe` handlers below receive
        // events for the whole fragment lifetime, not just while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Order matters: the status handler is needed by observers, `initFeed` wires the refresh
     * layout and adapter, and `observe` assigns `vm` that `refresh()` uses.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        statusHandler = createStatusHandler()
        initFeed()
        observe()

        // Shows the refresh header right away so the first load looks like a pull-to-refresh.
        requireView().findViewById<CommonRefreshLayout>(R.id.srl).setRefreshState(RefreshState.Refreshing)
        refresh()
    }

    /**
     * Set when the near-end prefetch starts a load-more and cleared when data or an error arrives.
     * While true, further prefetches are skipped, and a failing load shows neither toast nor error
     * view.
     */
    private var loadMoreByItemLimit: Boolean = false

    /**
     * Binds extra behaviour on top of the delegates: click handlers for feed cards, the near-end
     * prefetch, and show reporting when a card attaches.
     */
    var adapter: SimpleDelegationAdapter<List<ICommunityItem>> = object : SimpleDelegationAdapter<List<ICommunityItem>>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
            super.onBindViewHolder(holder, position, payloads)
            // `items` is `itemList` once `observe` has called `setItems`, so positions here match
            // `itemList` indexes.
            val data = items[position]
            if (data is CommunityFeedItem) {
                holder.itemView.setOnClickListener { v: View? -> SchemeHandler.getInstance().handleLink(data.action, true, 22) }
                val footerView = holder.itemView.findViewById<CardFooterView>(R.id.cardFooterView)
                footerView?.pageName = pageName
                // Only logged-in users can like. The request sends `operation` as the state before
                // the toggle, while `LikeOperation` carries the target state. The card is then
                // updated at once: likeNum 5 unliked becomes 6 liked, and unliking at 0 stays at
                // 0. The server count later replaces it in the `socialVm.result` observer.
                footerView?.likeClickListener = setLikeClickListener@{
                    if (!UserManager.getInstance().isLogin) return@setLikeClickListener
                    socialVm.like(LikeOperation(data.id, position, !data.isLike), SocialBehaviorRequest().apply {
                        action = "LIKE"
                        operation = data.isLike
                        socialId = data.id
                        socialType = data.socialType
                        userId = UserManager.getInstance().userInfoNative.id
                        this.toUserId = data.authorInfo.id
                    })
                    data.isLike = !data.isLike
                    data.likeNum = if (data.isLike) {
                        data.likeNum + 1
                    } else {
                        if (data.likeNum > 0) {
                            data.likeNum - 1
                        } else {
                            0
                        }
                    }
                    // A partial rebind with the footer payload, so delegates can refresh only the
                    // footer counters instead of the whole card.
                    notifyItemChanged(position, PAYLOAD_FOOTER)
                }
                // The transmit request is sent only after a share reports success and only for a
                // logged-in user. The shown count is not changed here; it is set when the
                // BaseOperation result arrives.
                footerView?.shareListener = object : DefaultShareListener() {
                    override fun onSuccess(type: PlatformType) {
                        if (!UserManager.getInstance().isLogin) return
                        socialVm.transmit(BaseOperation(data.id, position), SocialBehaviorRequest().apply {
                            action = "TRANSMIT"
                            operation = false
                            socialId = data.id
                            socialType = data.socialType
                            userId = UserManager.getInstance().userInfoNative.id
                            this.toUserId = data.authorInfo.id
                        })
                    }
                }
                // Opens the card's link with the comment anchor switched on: a link containing
                // `isAnchorComment=0` is rewritten to `isAnchorComment=1`. A link without that
                // text is opened unchanged, and an empty or null link does nothing.
                footerView?.commentClickListener = setCommentClickListener@{
                    var finalUrl = data.action
                    if (finalUrl.isNullOrEmpty()) return@setCommentClickListener
                    if (finalUrl.contains("isAnchorComment=0")) {
                        finalUrl = finalUrl.replace("isAnchorComment=0", "isAnchorComment=1")
                    }
                    SchemeHandler.getInstance().handleLink(finalUrl, true, 22)
                }
                holder.itemView.findViewById<CardHeaderView>(R.id.cardHeaderView)?.pageName = pageName
                // Hands the holder to the fragment's overridable hook, which shows or hides the
                // related-activity block.
                this@CommunityFeedFragment.onBindViewHolder(holder, data)
            }
            // Prefetch: with 30 items, binding any position from 20 on asks for the next page. It
            // runs only when the layout is idle and more data remains. The flag stops repeated
            // triggers until the response or error clears it.
            if (position >= itemCount - 10) { //剩余10个时候加载下一页
                val refreshLayout: CommonRefreshLayout = requireView().findViewById(R.id.srl)
                if (refreshLayout.state == RefreshState.None && !refreshLayout.isNoMore()) {
                    if (loadMoreByItemLimit) return
                    loadMoreByItemLimit = true
                    requireView().findViewById<CommonRefreshLayout>(R.id.srl).loadMoreAndFooterUnlocked()
                }
            }
        }

        // Runs on every attach, so a card scrolled away and back is reported again. `getOrNull`
        // skips holders whose position is -1.
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            val data = itemList.getOrNull(holder.absoluteAdapterPosition)
            if (data != null) {//内容展示埋点
                if (data is CommunityFeedItem) {
                    Report.addAction(
                        pageName, "contentshow",
                        KV(getCardParamType(data.socialType), data.id.toString()),
                        KV("authorID", (data.authorInfo?.id ?: "").toString())
                    )

                    //相关圈子展示埋点
                    if (!data.circles.isNullOrEmpty()) {
                        Report.addAction(
                            "committeefeed", "relevantcircleshow",
                            KV("position", pageName),
                            KV(getCardParamType(data.socialType), data.id.toString())
                        )
                    }
                    //互动展示埋点
                    if (holder is VoteAdapterDelegate.VoteHolder) {
                        Report.addAction(
                            "vote", "show",
                            KV("position", pageName),
                            KV("voteID", data.id.toString()),
                            KV("state", if (data.voteInfo.betStatus == 1) "open" else "outofdate")
                        )
                    } else {
                        Report.addAction(pageName, "interactshow")
                    }
                }
            }
        }
    }

    /**
     * Sets up the refresh layout's header, footer and listener, then registers one delegate per
     * card kind, then configures the RecyclerView and its auto-play scroll listener.
     */
    private fun initFeed() {
        requireView().findViewById<CommonRefreshLayout>(R.id.srl).setHeader(CustomRefreshLoading(_mActivity))
        requireView().findViewById<CommonRefreshLayout>(R.id.srl).setFooter(AllFutureFooter(_mActivity).apply { setText(R.string.future_no_more_data) })
        requireView().findViewById<CommonRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

        })
        // Each delegate is registered under an explicit integer key; keys 0 and 8 are also used as
        // view types in the recycled-view pool below.
        adapter.addAdapterDelegate(0, RecommendHeadAdapterDelegate(pageName))
        adapter.addAdapterDelegate(1, GuessAdapterDelegate())
        // The delegate reports the tapped card and the index of the chosen option. The vote
        // request uses that option's id, and the updated vote info returns through
        // `voteVm.voteResult`.
        adapter.addAdapterDelegate(
            9, VoteAdapterDelegate { item, i ->
                voteVm.vote(VoteRequest().apply {
                    voteId = item.id
                    optionId = item.voteInfo.options[i].id
                })
                Report.addAction(
                    "vote", "click",
                    KV("position", pageName),
                    KV("voteID", item.id.toString()),
                    KV("choiceID", item.voteInfo.options[i].id.toString())
                )
            }
        )
        adapter.addAdapterDelegate(11, PosterAdapterDelegate())
        adapter.addAdapterDelegate(2, MultiImageAdapterDelegate())
        adapter.addAdapterDelegate(3, ImageAdapterDelegate())
        adapter.addAdapterDelegate(
            4, VerticalImageDelegate()
        )
        // Both video delegates open the tapped video full-screen in a VideoFragment, using the
        // same four custom enter and exit animations.
        adapter.addAdapterDelegate(
            5, VideoAdapterDelegate().also {
                it.onVideoClick = { videoInfo ->
                    _mActivity.extraTransaction()
                        .setCustomAnimations(
                            R.anim.h_fragment_enter,
                            R.anim.h_fragment_pop_exit,
                            R.anim.h_fragment_pop_enter,
                            R.anim.h_fragment_exit
                        ).start(VideoFragment.newInstance(videoInfo))
                }
            }
        )

        adapter.addAdapterDelegate(
            6, VerticalVideoAdapterDelegate().also {
                it.onVideoClick = { videoInfo ->
                    _mActivity.extraTransaction()
                        .setCustomAnimations(
                            R.anim.h_fragment_enter,
                            R.anim.h_fragment_pop_exit,
                            R.anim.h_fragment_pop_enter,
                            R.anim.h_fragment_exit
                        ).start(VideoFragment.newInstance(videoInfo))
                }
            }
        )
        adapter.addAdapterDelegate(7, ContentAdapterDelegate())
        adapter.addAdapterDelegate(8, CircleHeadAdapterDelegate())
        adapter.addAdapterDelegate(10, CardEmptyAdapterDelegate())

        requireView().findViewById<RecyclerView>(R.id.rv_feed).run {
            // The recommend-head (0) and circle-head (8) view types keep at most one recycled view
            // each.
            recycledViewPool.setMaxRecycledViews(0, 1)
            recycledViewPool.setMaxRecycledViews(8, 1)
            adapter = this@CommunityFeedFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(SimpleLinearColorItemDecoration(1, 1, 8f, 0f, 0f))

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Adapter position of the video started by this listener; -1 means none is playing
                // from here.
                var lastPlayPosition: Int = -1

                // Stops the playing video once its position leaves the visible range.
                // `lastPlayPosition` is cleared first, so the stop is tried only once even if its
                // view has already been recycled and cannot be found.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (lastPlayPosition == -1) return
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    if (lastPlayPosition < firstVisibleItemPosition || lastPlayPosition > lastVisibleItemPosition) {
                        val stopPosition = lastPlayPosition
                        lastPlayPosition = -1
                        val view = layoutManager.findViewByPosition(stopPosition) ?: return
                        val videoHolder = recyclerView.findContainingViewHolder(view)
                        if (videoHolder is VideoHolder) {
                            val manager = VideoPlayManager.getInstance()
                            // The stored video state is reset only when `tryStop` reports that it
                            // stopped this control view.
                            if (manager.tryStop(videoHolder.getVideoControlView())) {
                                manager.getVideoAllData(videoHolder.getVideoControlView().videoModel)?.reset()
                            }
                        }
                    }
                }

                // Auto-play runs only when scrolling settles, the fragment is still attached and
                // Wi-Fi is on. It plays the first fully visible video card, muted, unless it is
                // the one already started.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // A scroll callback can come after the fragment is detached, when there is no
                    // context for the Wi-Fi check.
                    if (this@CommunityFeedFragment.context == null) {
                        return
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //判断当前是否在wifi状态，WiFi状态才可以自动播放
                        if (NetUtils.isWifiOpen(this@CommunityFeedFragment.context)) {
                            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                            val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                            val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                            val viewHolder = (firstVisibleItemPosition..lastVisibleItemPosition).find {
                                recyclerView.findViewHolderForLayoutPosition(it) is VideoHolder
                            }?.let {
                                recyclerView.findViewHolderForLayoutPosition(it) as VideoHolder
                            }
                            viewHolder?.let {
                                if (lastPlayPosition != it.bindingAdapterPosition) {
                                    VideoPlayManager.getInstance().play(it.getVideoControlView())
                                    VideoPlayManager.getInstance().setNeedMute(true)
                                    lastPlayPosition = it.bindingAdapterPosition
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Payloads passed to `notifyItemChanged` for a follow-state change or a footer-counter
         * change.
         */
        const val PAYLOAD_FOLLOW = 0
        const val PAYLOAD_FOOTER = 1

        @JvmStatic
        fun newInstance(url: String): CommunityFeedFragment {
            return CommunityFeedFragment().also {
                it.url = url
                it.regionId = 0
            }
        }

        const val GUESS_REQUEST = 0xDE

        /**
         * Maps a card's socialType to the key used in show reports, e.g. "vote" gives "voteID";
         * any type not listed gives "artileID".
         */
        fun getCardParamType(socialType: String): String {
            return when (socialType) {
                "circle" -> "circleID"
                "vote" -> "voteID"
                "guess" -> "guessID"
                else -> "artileID"
            }
        }
    }

    /**
     * Assigns `vm` and subscribes to every view model with this fragment as lifecycle owner.
     */
    private fun observe() {
        vm = ViewModelProvider(this).get(CommunityViewModel::class.java)
        vm.getDataList().observe(this) {
            // Any data arrival ends a pending prefetch.
            loadMoreByItemLimit = false
            // Page 1 replaces the whole list; later pages are appended.
            if (vm.getCurrentPage() == 1) {
                itemList.clear()
                itemList.addAll(it)
                adapter.setItems(itemList)
                adapter.notifyDataSetChanged()

                if (itemList.size == 0) {
                    statusHandler.empty()
                }
                val srl = requireView().findViewById<CommonRefreshLayout>(R.id.srl)
                if (itemList.size > 0) {
                    // A non-empty first page leaves load-more open only when totalPages is above
                    // 1, so a single page shows "no more data" at once.
                    if (vm.getCurPageObject() != null && vm.getCurPageObject()!!.totalPages > 1) {
                        srl.finishRefresh(true)
                    } else {
                        srl.finishRefreshWithNoMoreData()
                    }
                } else {
                    srl.finishRefresh(true)
                }
                if (itemList.size > 0) {
                    statusHandler.showContent()
                }
            } else {
                // Append path: with 20 items and 10 new, the size becomes 30 and the insert is
                // reported at index 20 with count 10.
                itemList.addAll(it)
                adapter.setItems(itemList)
                adapter.notifyItemRangeInserted(itemList.size - it.size, it.size)

                val srl = requireView().findViewById<CommonRefreshLayout>(R.id.srl)
                // More is assumed only if the current page is below totalPages and fewer items are
                // held than totalElements. For example, page 2 of 3 with 40 of 60 items keeps
                // load-more open.
                if (vm.getCurPageObject()!!.page < vm.getCurPageObject()!!.totalPages && itemList.size < vm.getCurPageObject()!!.totalElements) {
                    srl.finishLoadMore(true)
                } else {
                    srl.finishLoadMoreWithNoMoreData()
                }
            }
            // Starts the shared one-second ticker when any card has vote info; it is started again
            // on each data delivery.
            itemList.find { it is CommunityFeedItem && it.voteInfo != null }?.let {
                ticker.start(1000, 1000)
            }
        }
        // A failed prefetch is silent. Otherwise an empty list shows the error view and a
        // non-empty one only toasts. Both refresh and load-more are ended as failed, since either
        // could be running.
        vm.getLoadError().observe(this) {
            if (loadMoreByItemLimit) {
            } else {
                if (itemList.isEmpty()) {
                    statusHandler.error()
                } else {
                    AHToastUtils.showToast(it)
                }
            }
            loadMoreByItemLimit = false
            val srl = requireView().findViewById<CommonRefreshLayout>(R.id.srl)
            srl.finishRefresh(false)
            srl.finishLoadMore(false)
        }
        // The result pairs the operation with the server count. The card is updated only if the
        // same id is still at that position, because a refresh may have replaced the list since
        // the request. The LikeOperation branch is tested first, so like results never reach the
        // BaseOperation branch.
        socialVm.result.observe(this) {
            when (val operate = it.first) {
                is LikeOperation -> {
                    val item = adapter.items.getOrNull(operate.position) ?: return@observe
                    if (item is CommunityFeedItem && item.id == operate.id) {
                        item.likeNum = it.second
                        item.isLike = operate.setLike
                        adapter.notifyItemChanged(operate.position, PAYLOAD_FOOTER)
                    }
                }
                is BaseOperation -> {
                    val item = adapter.items.getOrNull(operate.position) ?: return@observe
                    if (item is CommunityFeedItem && item.id == operate.id) {
                        item.transmitNum = it.second
                        adapter.notifyItemChanged(operate.position, PAYLOAD_FOOTER)
                    }
                }
            }
        }
        socialVm.error.observe(this) {
            AHToastUtils.showToast(it)
        }
        // The pair holds the sent request and the new vote info. The card is found by the
        // request's voteId, not by position, and is fully rebound.
        voteVm.voteResult.observe(this) { pair ->
            val position = itemList.indexOfFirst { it is CommunityFeedItem && it.id == pair.first.voteId }
            if (position >= 0) {
                itemList[position].let { it as CommunityFeedItem }.voteInfo = pair.second
                adapter.notifyItemChanged(position)
            }
        }
        voteVm.loadError.observe(this) {
            AHToastUtils.showToast(it)
        }
        // On each tick, every attached child whose holder implements IUpdateTime redraws its time
        // display. Children with no adapter position are skipped by `getOrNull`.
        ticker.tick.observe(this) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_feed)
            for (childPosition in 0 until recyclerView.childCount) {
                val position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(childPosition))
                itemList.getOrNull(position)?.let { it as? CommunityFeedItem }?.let {
                    val holder = recyclerView.findViewHolderForAdapterPosition(position)
                    if (holder is IUpdateTime) holder.updateTime(holder, it)
                }
            }
        }
    }

    @Subscribe
    fun cardRefresh(item: CommunityFeedItem) {
        val i = itemList.indexOfFirst { it is CommunityFeedItem && it.id == item.id }
        if (i >= 0) {
            itemList[i] = item
            adapter.notifyItemChanged(i)
        }
    }

    @Subscribe
    fun cardRefresh(userActionEvent: UserActionEvent) {
        val i = itemList.indexOfFirst { it is CommunityFeedItem && it.id == userActionEvent.targetId }
        if (i >= 0) {
            val it = itemList[i] as CommunityFeedItem
            when (userActionEvent.actionType) {
                "comment" -> {
                    it.commentNum = userActionEvent.actionResult
                    adapter.notifyItemChanged(i, PAYLOAD_FOOTER)
                }
                "share" -> {
                    it.transmitNum = userActionEvent.actionResult
                    adapter.notifyItemChanged(i, PAYLOAD_FOOTER)
                }
                "like" -> {
                    it.isLike = userActionEvent.isActionToggle
                    it.likeNum = userActionEvent.actionResult
                    adapter.notifyItemChanged(i, PAYLOAD_FOOTER)
                }
            }
        }
    }

    @Subscribe
    fun followStateChange(followRefreshAction: FollowRefreshAction) {
        val i = itemList.indexOfFirst { it is CommunityFeedItem && it.authorInfo.id == followRefreshAction.id }
        itemList.getOrNull(i)?.let { it as CommunityFeedItem }?.authorInfo?.hasFollowed = followRefreshAction.hasFollowed
        if (itemList.getOrNull(i) != null) {
            adapter.notifyItemChanged(i, PAYLOAD_FOLLOW)
        }
    }

    @Subscribe
    fun onVoteInfoChange(voteCallback: H5VoteCallback) {
        val i = itemList.indexOfFirst { it is CommunityFeedItem && it.id == voteCallback.id }
        if (itemList.getOrNull(i) != null) {
            val voteInfo = voteCallback as VoteInfo
            (itemList[i] as CommunityFeedItem).voteInfo = voteInfo
            adapter.notifyItemChanged(i)
        }
    }

    /**
     * Loads page one. The two circle urls use the circle request with tags, the recommend url uses
     * its own request, and any other url uses the generic request. The current time is passed with
     * every call.
     */
    open fun refresh() {
        if (url == "api/m/future/social/circle/v1/n/feed"
            || url == "api/m/future/social/circle/v1/n/recommend/feed"
        ) {
            vm.getCircleDataList(url, null, tags, true, System.currentTimeMillis(), true, false)
        } else if (url == "api/m/future/social/recommend/v1/n/feed") {
            vm.getRecommendDataList(url, null, null, true, System.currentTimeMillis(), true, true)
        } else {
            vm.request(url, null, null, true, System.currentTimeMillis(), true)
        }
    }

    /**
     * Same url dispatch as `refresh`, but for the next page. Only the circle request receives
     * regionId here.
     */
    open fun loadMore() {
        if (url == "api/m/future/social/circle/v1/n/feed"
            || url == "api/m/future/social/circle/v1/n/recommend/feed"
        ) {
            vm.getCircleDataList(url, null, tags, false, System.currentTimeMillis(), false, false, regionId)
        } else if (url == "api/m/future/social/recommend/v1/n/feed") {
            vm.getRecommendDataList(url, null, null, false, System.currentTimeMillis(), false, false)
        } else {
            vm.request(url, null, null, false, System.currentTimeMillis(), false)
        }
    }

    /**
     * Wraps the fragment's root view. The error view's retry button shows the refresh header and
     * reloads page one.
     */
    open fun createStatusHandler(): DefaultStatusHandler {
        return DefaultStatusHandler(requireView() as ViewGroup).apply {
            setErrorView(requireContext().inflate(R.layout.community_feed_net_error).apply { findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
                requireView().findViewById<CommonRefreshLayout>(R.id.srl).setRefreshState(RefreshState.Refreshing)
                refresh()
            } })
            setEmptyView(requireContext().inflate(R.layout.community_feed_empty))
        }
    }

    /**
     * Reloads only when the region actually changes, so repeated calls with the same id cause no
     * request.
     */
    fun setRegion(localRegionId: Int) {
        if (regionId != localRegionId) {
            regionId = localRegionId
            refresh()
        }
    }

    /**
     * Shows the related-activity block filled from the first activity when a feed card has any;
     * otherwise hides the block.
     */
    protected open fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: ICommunityItem) {
        holder.itemView.findViewById<View>(R.id.relatedActivity).run {
            if (data is CommunityFeedItem && !data.activities.isNullOrEmpty() && this != null) {
                visibility = View.VISIBLE
                parseActivities(data.activities[0])
                return
            }
            this.visibility = View.GONE
        }
    }

    /**
     * Loads the cover centre-cropped with a white placeholder, sets the name, and opens the
     * activity's link on click. Missing cover or text views are skipped.
     */
    private fun View.parseActivities(activityInfo: RelatedActivityInfo) {
        this.findViewById<ImageView>(R.id.activity_cover)?.let { coverImg ->
            Glide.with(requireContext()).load(activityInfo.cover?.coverUrl())
                .centerCrop()
                .placeholder(R.color.white)
                .into(coverImg)
        }
        this.findViewById<TextView>(R.id.activity_desc)?.let { activitesDesc ->
            activitesDesc.setText(activityInfo.name)
        }
        this.setOnClickListener { _ ->
            SchemeHandler.getInstance().handleLink(activityInfo.action, true, 22)
        }
    }

    /**
     * Reports under the parent's page name, which is also the name used by the show and click
     * reports above.
     */
    override fun getPageName(): String {
        return getParentPageName(this)
    }
}
