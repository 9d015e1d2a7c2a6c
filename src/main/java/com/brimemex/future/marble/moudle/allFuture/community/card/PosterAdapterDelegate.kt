/*
 * Binds feed items that have a non-empty poster URL into a poster card row. isForViewType selects
 * them, onCreateViewHolder inflates the poster layout, and onBindViewHolder fills the header,
 * tags, footer, an introduction prefixed with a label image, and the poster picture. A bind with
 * payload 1 refreshes only the footer, using the same call as the full bind.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.myview.labeltext.CenterSpaceImageSpan
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem
import kotlinx.android.synthetic.main.card_all_future_community_poster.view.*

/**
 * 海报卡片
 */
class PosterAdapterDelegate : AdapterDelegate<List<ICommunityItem>>() {


    override fun isForViewType(items: List<ICommunityItem>, position: Int): Boolean {
        val item = items[position]
        // A null poster or null URL makes the comparison false, so only items whose URL has at
        // least one character match.
        return item is CommunityFeedItem && item.poster?.url?.isNotEmpty() == true
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflate(R.layout.card_all_future_community_poster, false))
    }

    override fun onBindViewHolder(
        items: List<ICommunityItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The cast, and the poster!! further down, rely on isForViewType having matched this item.
        val item = items[position] as CommunityFeedItem
        // Payloads other than 1 are ignored, so a non-empty payload list without a 1 rebinds
        // nothing.
        if (payloads.size > 0) {
            // payload 1: only the footer needs refreshing
            for (payload in payloads) {
                if (payload == 1) {
                    holder.itemView.cardFooterView.bindData(item)
                }
            }
        } else {
            holder.itemView.cardHeaderView.bindData(item)
            holder.itemView.tagView.setTags(item)
            holder.itemView.cardFooterView.bindData(item)

            //文案
            holder.itemView.tv_introduction.visibleOrGone(!item.introduction.isNullOrEmpty())
            val spannable = SpannableStringBuilder(item.introduction ?: "")
            // A single space is inserted as the anchor character that the image span covers. For
            // introduction "abc" the text becomes " abc" and the span covers index 0 only.
            spannable.insert(0, " ")
            val resourceId = R.drawable.future_label_jinghua
            val drawable = ResUtils.getBitmap(resourceId)
            // 6dp converted to pixels and passed as the span's last argument.
            val margin = ResUtils.dp2pxInOffset(6f)
            // INCLUSIVE_EXCLUSIVE lets text inserted at index 0 join the span, while the
            // introduction after the space stays outside it.
            spannable.setSpan(
                CenterSpaceImageSpan(holder.itemView.context, drawable, 0, margin),
                0,
                1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.itemView.tv_introduction.text = spannable


            // The poster URL loads into iv_poster, with the gray color shown as a placeholder
            // until the image arrives.
            ImageLoader.with(holder.itemView.context)
                .url(item.poster!!.url)
                .placeHolder(R.color.gray)
                .imageView(holder.itemView.iv_poster).load()
        }
    }
}
