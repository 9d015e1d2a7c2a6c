/*
 * Renders a feed card whose single image is portrait or square. It binds the header, title,
 * summary, image, tags and footer views. isForViewType picks the layout from the item's image
 * shape. Binding either refreshes only the footer when payloads arrive or rebinds the whole card.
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
import com.brimemex.future.marble.moudle.allFuture.community.widget.cardimage.CardVerticalImageView

class VerticalImageDelegate : AdapterDelegate<List<ICommunityItem>>() {

    override fun isForViewType(items: List<ICommunityItem>, position: Int): Boolean {
        val item = items[position]
        if (item !is CommunityFeedItem) return false
        // Items with no image list, or with zero or several images, go to other delegates.
        val images = item.images ?: return false
        if (images.size != 1) return false
        val image = images[0]
        // For example, 600x800 and 500x500 match, while 800x600 does not.
        return image.width <= image.height
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflate(R.layout.card_all_future_community_vertical_image, false))
    }

    override fun onBindViewHolder(items: List<ICommunityItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val item = items[position] as CommunityFeedItem
        // Any payload triggers a partial update. Payload 1 rebinds only the footer, other payload
        // values change nothing, and the early return skips the full bind in every case.
        if (payloads.isNotEmpty()) {
            //局部刷新
            for (payload in payloads) {
                when (payload) {
                    1 -> {
                        holder.itemView.findViewById<CardFooterView>(R.id.cardFooterView).bindData(item)
                    }
                }
            }
            return
        }
        holder.itemView.findViewById<CardHeaderView>(R.id.cardHeaderView).bindData(item)
        // The title text is set even when the view is hidden, so a recycled view never keeps the
        // previous item's title.
        holder.itemView.findViewById<TextView>(R.id.tv_title).visibleOrGone(!item.title.isNullOrEmpty())
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        holder.itemView.findViewById<CardContentView>(R.id.cardContentView).visibleOrGone(!item.summary.isNullOrEmpty())
        // A null summary is passed as an empty string, since the content view is hidden in that
        // case anyway.
        holder.itemView.findViewById<CardContentView>(R.id.cardContentView).setText(item.summary ?: "")
        holder.itemView.findViewById<CardVerticalImageView>(R.id.verticalImageView).bindData(item)
        // The tag row is hidden when the item has no circles, but setTags is still called with the
        // whole item.
        holder.itemView.findViewById<CardTagView>(R.id.tagView).visibleOrGone(!item.circles.isNullOrEmpty())
        holder.itemView.findViewById<CardTagView>(R.id.tagView).setTags(item)

        holder.itemView.findViewById<CardFooterView>(R.id.cardFooterView).bindData(item)

    }
}
