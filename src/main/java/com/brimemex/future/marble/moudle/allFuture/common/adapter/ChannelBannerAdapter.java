/*
 * Binds each Banner to a card, with its title as text and its cover loaded through Glide. Each
 * bind also records a "show" report carrying the banner id and the selected location's name.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;

import java.util.List;

public class ChannelBannerAdapter extends BaseQuickAdapter<Banner, BaseViewHolder> {

    public ChannelBannerAdapter(List<Banner> data) {
        super(R.layout.item_all_future_concert_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Banner item) {
        helper.setText(R.id.desc,item.getTitle());
        // A banner with no cover passes a null model, so only the light-grey placeholder colour is
        // shown.
        Glide.with(mContext).load(item.getCover() == null ? null : item.getCover().getUrl()).placeholder(R.color.color_F7F7F7).centerCrop().into((ImageView)helper.getView(R.id.post));
        // Runs on every bind, so a card that scrolls back into view is reported again. It needs
        // LocationManager's selectedLocation to be non-null.
        Report.INSTANCE.addAction("banner", "show", new KV("bannerID", "" + item.getId()),
                new KV("location", LocationManager.getInstance().selectedLocation.getName()), new KV("like", "little_list"));
    }
}
