/*
 * Binds one Banner item for a banner carousel. It inflates a fixed layout and loads the cover
 * image into a rounded image view, showing a placeholder colour while the image loads. It then
 * logs a "show" report event carrying the banner id, the selected location and the current
 * channel.
 */
package com.brimemex.future.marble.moudle.allFuture.template

import android.view.View
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.manager.ChannelInfoManager
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner
import com.zhpan.bannerview.holder.ViewHolder

class BannerViewHolder : ViewHolder<Banner> {
    override fun getLayoutId(): Int {
        return R.layout.item_long_card_banner
    }

    override fun onBind(itemView: View, data: Banner, position: Int, size: Int) {
        Glide.with(itemView.context)
                .load(data.cover?.url)
                .placeholder(R.color.color_F7F7F7)
                .into(itemView.findViewById(R.id.banner_image) as RoundImageView)

        val selectedLocation = LocationManager.getInstance().selectedLocation
        val currentChannel = ChannelInfoManager.currentChannel
        // This runs on every bind, so a banner that is bound again is reported again. A null
        // channel produces the text "null_home", and a null location sends a null value.
        Report.addAction("banner", "show", KV("bannerID", "${data.id}"), KV("location", selectedLocation?.name), KV("position", "${currentChannel?.name}_home"), KV("like", "big_banner"))
    }
}
