/*
 * Binds one home feed banner by loading its cover into the rounded image view with a light grey
 * placeholder, then recording a "banner show" report action. The report carries the banner id, the
 * currently selected city, the current home tab and the fixed "big_banner" label, and is sent on
 * every call to onBind.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.viewholder

import android.view.View
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner
import com.zhpan.bannerview.holder.ViewHolder

class HomeBannerViewHolder : ViewHolder<Banner> {
    override fun getLayoutId(): Int {
        return R.layout.item_long_card_banner
    }

    override fun onBind(itemView: View, data: Banner, position: Int, size: Int) {
        // A banner without a cover passes a null URL to Glide.
        Glide.with(itemView.context).load(data.cover?.url)
            .placeholder(R.color.color_F7F7F7)
            .into(itemView.findViewById<RoundImageView>(R.id.banner_image));
        val selectedLocation: City = LocationManager.getInstance().selectedLocation
        // The position value is built from the tab at bind time, e.g. tab 2 gives "home_2".
        Report.addAction("banner", "show",
            KV("bannerID", "${data.id}"),
            KV("location", selectedLocation.name),
            KV("position", "home_${AllFutureManager.currentHomeTab}"),
            KV("like", "big_banner"));
    }
}
