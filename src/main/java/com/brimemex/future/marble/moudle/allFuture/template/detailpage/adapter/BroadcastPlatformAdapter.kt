/*
 * Lists broadcast platforms as icons. Each row's R.id.icon image is loaded through Glide from the
 * item's iconUrl, center-cropped, with a flat color placeholder shown while it loads.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.H5BridgeOutPageItem

class BroadcastPlatformAdapter(data: List<H5BridgeOutPageItem>) :
    BaseQuickAdapter<H5BridgeOutPageItem, BaseViewHolder>(
        R.layout.item_detail_broadcast_platform,
        data
    ) {

    override fun convert(holder: BaseViewHolder?, item: H5BridgeOutPageItem?) {
        // Both holder and item are force-unwrapped, so the base adapter must pass non-null values
        // here.
        Glide.with(holder!!.itemView.context)
            .load(item!!.iconUrl)
            .centerCrop()
            .placeholder(R.color.color_F7F7F7)
            .into(holder.getView<ImageView>(R.id.icon))
    }
}
