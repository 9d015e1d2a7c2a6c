/*
 * Binds channel entries as a label plus an icon, loading every icon with one shared set of request
 * options.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean

class UserChannelAdapter(data: MutableList<GoldenPositionBean>?)
    : BaseQuickAdapter<GoldenPositionBean, BaseViewHolder>(R.layout.all_future_item_channel, data) {

    /**
     * Built once per adapter and applied on every bind, these options make icons skip the disk
     * cache and appear without a transition animation.
     */
    private val requestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .dontAnimate()

    override fun convert(helper: BaseViewHolder?, item: GoldenPositionBean?) {
        if (item != null) {
            // Text is only set for a non-null name, so a recycled row whose new item has no name
            // keeps the previous label.
            item.name?.let { helper?.setText(R.id.channel_text_view, it) }
            Glide.with(mContext).load(item.iconUrl)
                .apply(requestOptions)
                .placeholder(R.drawable.all_future_placeholder_channel)
                .into(helper?.getView(R.id.channel_image_view)!!)
        }
    }
}
