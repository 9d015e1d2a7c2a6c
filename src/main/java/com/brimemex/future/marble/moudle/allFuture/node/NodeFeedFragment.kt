/*
 * Shows the feed of a single node as a card feed. newInstance stores the node id, type and region,
 * fills in the feed source when the config has none, and marks the style as a node page.
 * buildFeedRequest describes each page load: it ties the request to the node id and picks refresh,
 * history or load-more paging from its flags. onAttach takes the NodeViewModel from the hosting
 * activity's scope.
 */
package com.brimemex.future.marble.moudle.allFuture.node

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest
import com.brimemex.future.marble.moudle.allFuture.template.CardFeedFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo
import com.brimemex.future.marble.moudle.allFuture.template.uibean.CardFeedConfig
import com.brimemex.future.marble.moudle.allFuture.template.v2.FeedScrollListener
import org.greenrobot.eventbus.EventBus

class NodeFeedFragment : CardFeedFragment() {
    private var nodeId by argument<Long>()
    private var nodeType by argument<String>()
    private lateinit var viewModel: NodeViewModel

    companion object {
        /**
         * The passed cardFeedConfig is changed in place and kept, so the caller's object also ends
         * up with the filled feedInfo and isNodeSpecialPage set. If feedInfo exists but its style
         * is null, the safe-call chain leaves the flag unset.
         */
        fun newInstance(type: String,
                        id: Long,
                        regionId: Int = 0,
                        cardFeedConfig: CardFeedConfig,
                        feedScrollListener: FeedScrollListener? = null,
        ): NodeFeedFragment {
            val fragment = NodeFeedFragment()
            fragment.nodeId = id
            fragment.nodeType = type
            fragment.regionId = regionId
            // The star and venue pages hand in an empty config: their feed is the node feed of
            // their type (NodeAPI.getNodeFeed's path), which the card feed reads from feedInfo.
            if (cardFeedConfig.feedInfo == null) {
                // For a type T the source becomes /api/m/future/w1/n/T/feed, with a fresh default
                // style.
                cardFeedConfig.feedInfo = FeedInfo().apply { source = "/api/m/future/w1/n/$type/feed"; style = FeedInfo.FeedStyle() }
            }
            fragment.cardFeedInfo = cardFeedConfig
            fragment.cardFeedInfo?.feedInfo?.style?.isNodeSpecialPage = true
            fragment.feedScrollListener = feedScrollListener
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProvider(requireActivity()).get(NodeViewModel::class.java)
    }

    /**
     * Refresh wins over history when both flags are true. A refresh gives startTime 0, page 1 and
     * a banner. History with curHistoryPage 2 gives endTime = feedTimeStamp, page 3 and the
     * history flag. Load-more with curPage 1 gives startTime = feedTimeStamp and page 2.
     */
    override fun buildFeedRequest(isRefresh: Boolean, isHistory: Boolean, curPage: Int, curHistoryPage: Int): FeedRequest {
        val builder = FeedRequest.RequestBuilder()
        builder.setFilterOption("TIME")
        builder.setTabTagIds(listOf(nodeId))
        builder.setCommonTagId(nodeId)
        // A regionId of zero, which is the default, or below zero sends no region filter.
        if (regionId > 0) builder.setRegionId(regionId)
        when {
            isRefresh -> builder.setStartTime(0)
            isHistory -> builder.setEndTime(feedTimeStamp)
            else -> builder.setStartTime(feedTimeStamp)
        }
        builder.setTimeOption("ALL_TIME")
        // Only the refresh branch leaves the banner on; the history and load-more branches turn it
        // back off.
        builder.setShowBanner(true)
        when {
            isRefresh -> builder.setPage(1)
            isHistory -> {
                builder.setPage(curHistoryPage + 1)
                builder.setHistory(true)
                builder.setShowBanner(false)
            }
            else -> {
                builder.setPage(curPage + 1)
                builder.setShowBanner(false)
            }

        }
        return builder.build()
    }

    override fun getPageName(): String {
        return ""
    }

    override fun isHotTag(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

}
