/*
 * Binds each banner's title and cover into a card, and logs a banner 'show' event every time a
 * card is bound, so rebinding the same banner logs it again.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;

import java.util.List;

public class HomeBannerAdapter extends BaseQuickAdapter<Banner, BaseViewHolder> {
    public HomeBannerAdapter(List<Banner> data) {
        super(R.layout.item_all_future_concert_card, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Banner banner) {
        holder.setText(R.id.desc, banner.getTitle());
        RequestBuilder<Drawable> postRequest;
        // A missing cover still goes through Glide with a null model. That request replaces any
        // earlier one on the recycled view instead of leaving the old image in place.
        postRequest = Glide.with(mContext).load(banner.getCover() == null ? null : banner.getCover().getUrl()).placeholder(R.color.color_F7F7F7);
        postRequest.into((ImageView) holder.getView(R.id.post));
        // Event fields: the banner id as a string, the selected location's name, 'home_' followed
        // by the current home tab, and a fixed 'little_list' value.
        Report.INSTANCE.addAction("banner", "show", new KV("bannerID", banner.getId() + ""), new KV("location", LocationManager.getInstance().selectedLocation.getName()),
                new KV("position", "home" + "_" + AllFutureManager.INSTANCE.getCurrentHomeTab()), new KV("like", "little_list"));
    }
}
