/*
 * Binds feed cards that carry more than one image into a RecyclerView row using the
 * adapter-delegate pattern. isForViewType claims a position, onCreateViewHolder inflates the
 * multi-image card layout, and onBindViewHolder fills it. A full bind fills the header, title,
 * summary, tags, image grid and footer, while a bind with payloads can refresh only the footer.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem
import kotlinx.android.synthetic.main.card_all_future_community_mult_image.view.*

/**
 * 1.图片大于1，图片数量判定走这里
 */
class MultiImageAdapterDelegate: AdapterDelegate<List<ICommunityItem>>() {

    override fun isForViewType(items: List<ICommunityItem>, position: Int): Boolean {
        // Elvis binds tighter than >, so this reads (size ?: 0) > 1. Null images give 0 and fail,
        // one image fails, and two or more pass.
        return items[position] is CommunityFeedItem &&
                (items[position] as CommunityFeedItem).images?.size ?: 0 > 1
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        BaseViewHolder(parent.inflate(R.layout.card_all_future_community_mult_image))

    override fun onBindViewHolder(
        items: List<ICommunityItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The cast relies on isForViewType having accepted this position.
        val item = items[position] as CommunityFeedItem
        // When payloads are present, only entries equal to 1 do any work, so a non-empty list
        // without a 1 leaves the row unchanged.
        if (payloads.size > 0) {
            // payload 1: only the footer needs refreshing
            for (payload in payloads) {
                if (payload == 1) {
                    holder.itemView.cardFooterView.bindData(item)
                }
            }
        } else {
            holder.itemView.cardHeaderView.bindData(item)
            holder.itemView.tv_title.visibleOrGone(!item.title.isNullOrEmpty())
            holder.itemView.tv_title.text = item.title

            holder.itemView.cardContentView.visibleOrGone(!item.summary.isNullOrEmpty())
            // A null summary still writes an empty string, so a recycled holder never keeps the
            // previous item's text.
            holder.itemView.cardContentView.text = item.summary ?: ""

            holder.itemView.tagView.visibleOrGone(!item.circles.isNullOrEmpty())
            holder.itemView.tagView.setTags(item)

            holder.itemView.multiImageView.bindData(item.images)

            holder.itemView.cardFooterView.bindData(item)
        }
    }
}
