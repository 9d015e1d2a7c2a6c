/*
 * Renders feed items that carry exactly one landscape image as image cards. isForViewType selects
 * them, and onCreateViewHolder inflates a plain BaseViewHolder. onBindViewHolder either refreshes
 * only the footer counts when a payload of 1 arrives, or rebinds the header, title, summary,
 * image, tags and footer in full. Unlike the guess card, this holder does not implement
 * IUpdateTime, so it receives no time ticks.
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
import com.brimemex.future.marble.moudle.allFuture.community.widget.cardimage.CardImageView

class ImageAdapterDelegate : AdapterDelegate<List<ICommunityItem>>() {
    override fun isForViewType(items: List<ICommunityItem>, position: Int): Boolean {
        val item = items[position]
        // Accepts only a single image that is strictly wider than tall. One 1200x800 image
        // matches, but an 800x1200 image, a square 800x800 image or two images do not.
        return if (item is CommunityFeedItem) {
            (item.images?.size ?: 0) == 1 && item.images[0].width > item.images[0].height
        } else {
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.card_all_future_community_image, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<ICommunityItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {

        // The cast holds because isForViewType only accepts CommunityFeedItem.
        val item = items[position] as CommunityFeedItem
        //点赞等触发,只更新CardFooterView
        if (payloads.isNotEmpty()) {
            // A payload of 1 rebinds only the footer counts. Other values leave the card as it is.
            payloads.forEach {
                if (it == 1) {
                    //更新点赞分享评论数量
                    holder.itemView.findViewById<CardFooterView>(R.id.cardFooterView).bindData(item)
                }
            }
        } else {

            //更新headerView
            holder.itemView.findViewById<CardHeaderView>(R.id.cardHeaderView).bindData(item)
            //更新titleContent
            holder.itemView.findViewById<TextView>(R.id.tv_title)
                .visibleOrGone(!item.title.isNullOrEmpty())
            // Visibility follows whether the title is null or empty, and the text is assigned even
            // when the view is hidden.
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title

            //更新cardContent
            holder.itemView.findViewById<CardContentView>(R.id.cardContentView)
                .visibleOrGone(!item.summary.isNullOrEmpty())
            holder.itemView.findViewById<CardContentView>(R.id.cardContentView)
                .setText(item.summary ?: "")

            //更新图片
            holder.itemView.findViewById<CardImageView>(R.id.imageView).bindData(item)
            // Tags, like the image, are only updated during a full bind, never through the payload
            // path.
            holder.itemView.findViewById<CardTagView>(R.id.tagView).setTags(item)
            //更新cardFooter，点赞分享评论数量
            holder.itemView.findViewById<CardFooterView>(R.id.cardFooterView).bindData(item)
        }
    }
}
