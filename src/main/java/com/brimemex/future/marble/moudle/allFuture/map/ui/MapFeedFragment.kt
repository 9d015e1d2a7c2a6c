/*
 * A map-mode card feed, hosted by a parent fragment, shows feed items in a timeline layout. It
 * builds each page request with fixed map flags and hands it to the parent, as a
 * FeedRequestCreator, to finish. While the user scrolls, the first fully visible item is turned
 * into a timestamp and reported to a parent that implements CalendarInterface. Load-more is
 * switched off when the list is set up and turned on again by recoveryLoadMore. The enableLoadMore
 * flag keeps the "no more data" state across those switches.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.home.feed.calendarinterface.CalendarInterface
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialAnimatorLayoutManager
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialMapListAdapter
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialRecyclerView
import com.brimemex.future.marble.moudle.allFuture.template.CardFeedFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper
import com.brimemex.future.marble.moudle.allFuture.template.uibean.CardFeedConfig
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean

import kotlin.math.max

class MapFeedFragment : CardFeedFragment(), IReportPageName {
    companion object {
        /**
         * Copies the region id and feeds from the category, forces the "timeline" layout (creating
         * a style first if it is null) and turns history off.
         */
        fun newInstance(categoryBean: CategoryBean): MapFeedFragment {
            return MapFeedFragment().apply {
                regionId = categoryBean.displayInfo.defaultRegionId
                cardFeedInfo = CardFeedConfig().apply {
                    feedInfo = categoryBean.displayInfo.feeds
                    if (feedInfo.style == null) {
                        feedInfo.style = FeedInfo.FeedStyle()
                    }
                    feedInfo.style.layout = "timeline"
                    isShowHistory = false
                }

            }
        }
    }

    override fun getPageName(): String {
        return getParentPageName(this)
    }

    override fun isHotTag(): Boolean = false

    private lateinit var adapter: SpecialMapListAdapter

    /**
     * Becomes false after setNoMoreData. initRv and resetAll set it back to true, and
     * recoveryLoadMore reads it.
     */
    private var enableLoadMore: Boolean = true

    /**
     * Assigned in onViewCreated only when the parent fragment implements FeedRequestCreator. If
     * buildFeedRequest runs before that, reading it throws.
     */
    private lateinit var parent: FeedRequestCreator

    /**
     * Set by refreshData(triggerType). A plain refreshData() stores TYPE_NONE.
     */
    var feedTriggerType = FeedTriggerType.TYPE_NONE


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        enableHistory = false

        (parentFragment as? FeedRequestCreator)?.let {
            parent = it
        }
        view.findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // onScrolled also fires at idle, for example after a layout pass. Skipping those
                // calls means only real scrolling moves the calendar.
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.layoutManager?.let {
                        (it as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()?.let {
                            updateCalendar(it)
                        }
                    }
                }
            }
        })



        view.setBackgroundColor(ResUtils.getColor(R.color.transparent))

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Example for an item running from 100 to 300. If feedTimeStamp is 200, the end is not before
     * it, so max(100, 200) = 200 is reported. With an end of 150 and feedTimeStamp 200, the item
     * is over, so 150 is reported. An end that parses to -1 always takes the max branch.
     */
    private fun updateCalendar(firstVisibleItem: Int) {
        val entity: TemplateFeedWrapper<FeedItem>? = adapter.getItem(firstVisibleItem)
        if (entity != null)
        {
            val info = entity.item
            val parent = parentFragment
            if (info != null && parent is CalendarInterface) {
                val calendar = parent
                val startTime = TimeUtils.strToTimestamp(info.activityTime.startTime, true)
                val endTime = TimeUtils.strToTimestamp(info.activityTime.endTime, true)

                if (endTime != -1L && endTime < feedTimeStamp) {
                    calendar.onCalendarChanged(
                    entity, TimeUtils.strToTimestamp(info.activityTime.endTime, true)
                )
                } else {
                    calendar.onCalendarChanged(
                    entity, max(startTime, feedTimeStamp)
                )
                }
            }

        }
    }

    override fun lazyInit() {
    }


    /**
     * Load-more stays detached, with no footers, until recoveryLoadMore is called. The default
     * layout manager is replaced.
     */
    override fun initRv() {
        super.initRv()
        enableLoadMore = true
        disableLoadMore()

        recyclerView.layoutManager = SpecialAnimatorLayoutManager(requireContext())
        skeletonScreen?.hide()
    }

    override fun getAdapter(): SpecialMapListAdapter {
        // Creates the adapter only once, so this can be called from any of the methods here in any
        // order. It starts with no data and the current feed style.
        if (!this::adapter.isInitialized) {
            adapter = SpecialMapListAdapter(null, cardFeedInfo.feedInfo.style).apply {
                setPreLoadNumber(10)
            }
        }
        return adapter
    }

    override fun refreshData() {
        refreshData(FeedTriggerType.TYPE_NONE)
    }

    /**
     * Records the trigger first, then re-enables adapter load-more and clears footers before the
     * base refresh runs.
     */
    fun refreshData(triggerType: FeedTriggerType) {
        feedTriggerType = triggerType
        getAdapter().run {
            setEnableLoadMore(true)
            removeAllFooterView()
        }
        super.refreshData()
    }

    override fun parseNoData(type: String, isEmpty: Boolean) {
        super.parseNoData(type, isEmpty)
        // The list is emptied after the base class has handled the no-data case.
        getAdapter().setNewData(null)
    }

    /**
     * Example: a refresh asks for page 1. Loading more with curPage 2 asks for page 3. A history
     * load with curHistoryPage 0 asks for page 1 with the history flag set. The parent may change
     * the request before it is returned.
     */
    override fun buildFeedRequest(
        isRefresh: Boolean,
        isHistory: Boolean,
        curPage: Int,
        curHistoryPage: Int
    ): FeedRequest {
        val builder = FeedRequest.RequestBuilder()
        builder.setNodePage(true)
        builder.setTimeOption("ALL_TIME")
        if (isRefresh) {
            builder.setPage(1)
        } else {
            if (isHistory) {
                builder.setPage(curHistoryPage + 1)
                builder.setHistory(true)
                builder.setShowBanner(false)
            } else {
                builder.setPage(curPage + 1)
                builder.setShowBanner(false)
            }
        }

        // Banners are turned off for every branch, refresh included.
        builder.setShowBanner(false)
        builder.setMapMode(true)

        return parent.createFeedRequest(builder.build())
    }


    /**
     * Looked up on each access. requireView throws if the fragment has no view.
     */
    val recyclerView: RecyclerView
        get() {

            return requireView().findViewById<SpecialRecyclerView>(R.id.rv_feed)
        }

    /**
     * Only updates style, feeds and region and re-allows load-more. It does not fetch data itself.
     */
    fun resetAll(regionId: Int, categoryBean: CategoryBean) {
        enableLoadMore = true
        getAdapter().setFeedStyle(categoryBean.displayInfo?.feeds?.style)
        cardFeedInfo.feedInfo = categoryBean.displayInfo.feeds
        this.regionId = regionId
    }

    override fun setNoMoreData() {
        enableLoadMore = false

        getAdapter().setEnableLoadMore(false)

        // In the collapse state all footers are removed. Otherwise the "no more" footer is shown.
        if ((recyclerView.layoutManager as? SpecialAnimatorLayoutManager)?.mState == SpecialAnimatorLayoutManager.STATE_COLLAPSE) {
            getAdapter().removeAllFooterView()
        } else {
            getAdapter().addNoMoreFooter(
                requireView().findViewById<SpecialRecyclerView>(R.id.rv_feed),
                R.layout.all_future_template_feed_footer
            )
        }
    }

    /**
     * enableLoadMore is left unchanged, so recoveryLoadMore can restore the earlier state.
     */
    fun disableLoadMore() {
        getAdapter().setOnLoadMoreListener(null, recyclerView)
        getAdapter().removeAllFooterView()
    }

    fun recoveryLoadMore() {
        getAdapter().setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadMore()
        }, recyclerView)
        getAdapter().setEnableLoadMore(enableLoadMore)
        // The footer count check stops a second footer being added when one is already present.
        if (!enableLoadMore && getAdapter().footerLayoutCount == 0) getAdapter().addSimpleNoMoreFooter(
            recyclerView,
            R.layout.all_future_template_feed_footer
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
