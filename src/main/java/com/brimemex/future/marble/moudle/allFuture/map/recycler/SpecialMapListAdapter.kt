/*
 * Feed adapter for the map page's card list. It swaps in ParentChildCard for the 1tr_a_002 style,
 * reports card impressions while the list is expanded, and lets the feed style change after
 * creation. The attached RecyclerView must use SpecialAnimatorLayoutManager, whose mState decides
 * whether a show event is sent.
 */
package com.brimemex.future.marble.moudle.allFuture.map.recycler

import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.template.CategoryChannelFeedAdapter
import com.brimemex.future.marble.moudle.allFuture.template.base.CardProviderDelegate
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.BaseCardProvider
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.FeedViewHolder

class SpecialMapListAdapter(data: List<TemplateFeedWrapper<FeedItem>>?,style: FeedInfo.FeedStyle?) : CategoryChannelFeedAdapter(data,style,null) {

    var animationFraction = 0f

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        // getOrNull skips holders whose position is NO_POSITION (-1) or past the data. The cast
        // below throws if another layout manager is attached.
        data.getOrNull(holder.absoluteAdapterPosition)?.let {
            with(recyclerView.layoutManager as SpecialAnimatorLayoutManager) {
                if (mState == SpecialAnimatorLayoutManager.STATE_EXPAND && it.item != null) {
                    // Only attachments in the expanded state are reported, so cards that appear
                    // while the list is collapsed send no cardshow event.
                    Report.addAction(
                        "mappage",
                        "cardshow",
                        KV("state", "spread"),
                        KV("activityID", it.item.id.toString()),
                        KV(
                            "tagID",
                            StringUtils.list2String(it.item.tags?.map { it.id.toString() })
                        ),
                    )
                }
            }
        }
    }

    override fun registerItemProvider() {
        (mProviderDelegate as CardProviderDelegate).registerProvider(
            "1tr_a_002",
            ParentChildCard(style)
        )
        super.registerItemProvider()
    }


    /**
     * Returns the extra height taken by a card's feed_header: 38dp in pixels when the header is
     * visible, and 0 when it is hidden, gone or missing.
     */
    fun headerHeight(child: View): Int {
        return child.findViewById<View>(R.id.feed_header)?.run {
            if (visibility == View.VISIBLE) {
                ResUtils.dp2pxInSize(38f)
            } else 0
        } ?: 0
    }

    fun setFeedStyle(style: FeedInfo.FeedStyle?) {
        this.style = style
        val providers = mProviderDelegate.getItemProviders()
        for (i in 0 until providers.size()) {
            val provider = providers.valueAt(i)
            if (provider is BaseCardProvider) {
                provider.setStyle(style)
            }
        }
        // Every row is rebound so existing cards pick up the new style. Providers that are not a
        // BaseCardProvider keep their old style.
        notifyDataSetChanged()
    }

}
