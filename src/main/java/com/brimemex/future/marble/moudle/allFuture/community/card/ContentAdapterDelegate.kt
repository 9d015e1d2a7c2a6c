/*
 * Handles plain-text community posts. It binds a header, an optional title, an optional summary,
 * optional circle tags and a footer. It only claims CommunityFeedItem entries that have no vote,
 * images, videos or poster, leaving those variants to other delegates. A bind with payloads does a
 * partial update of the footer only.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardHeaderView
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardTagView
import com.brimemex.future.marble.moudle.allFuture.community.widget.cardfooter.CardFooterView

class ContentAdapterDelegate : AdapterDelegate<List<ICommunityItem>>() {

    /**
     * All four media checks must fail for a match. For example, a post with one image but no video
     * is not taken here.
     */
    override fun isForViewType(items: List<ICommunityItem>, position: Int): Boolean {
        val item = items[position]

        return item is CommunityFeedItem
                && item.voteInfo == null
                && item.images.isNullOrEmpty()
                && item.videos.isNullOrEmpty()
                && item.poster == null

    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflate(R.layout.card_all_future_community_content, false))
    }

    override fun onBindViewHolder(
        items: List<ICommunityItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val item = items[position] as CommunityFeedItem

        // For a partial bind, only a payload equal to 1 rebinds the footer, and any other payload
        // value is ignored. The early return skips the full bind, so the header, title, summary
        // and tags keep their current contents.
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                if (payload == 1) {
                    holder.itemView.findViewById<CardFooterView>(R.id.cardFooterView)
                        .bindData(item)
                }
            }
            return
        }

        holder.itemView.findViewById<CardHeaderView>(R.id.cardHeaderView)
            .bindData(item)

        holder.itemView.findViewById<TextView>(R.id.tv_title).let {
            // A null or empty title hides the view entirely rather than leaving a blank line.
            it.visibleOrGone(!item.title.isNullOrEmpty())
            it.text = item.title
        }

        holder.itemView.findViewById<CardContentView>(R.id.cardContentView).let {
            it.visibleOrGone(!item.summary.isNullOrEmpty())
            // A null summary becomes an empty string, since the view is already gone in that case.
            it.setText(item.summary ?: "")
        }

        holder.itemView.findViewById<CardTagView>(R.id.tagView).let {
            // Tags are still set even when hidden, so the view always reflects the current item.
            it.visibleOrGone(!item.circles.isNullOrEmpty())
            it.setTags(item)
        }

        holder.itemView.findViewById<CardFooterView>(R.id.cardFooterView)
            .bindData(item)
    }

}
