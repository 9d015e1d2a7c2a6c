/*
 * Binds a horizontally scrolling list of banners from the wrapper. Each bind sets a new layout
 * manager and ChannelBannerAdapter. Tapping a banner opens its action link through SchemeHandler
 * and records a click report with the banner id, the selected location's name and a fixed list
 * label.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.ChannelBannerAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;

import java.util.List;

public class ChannelBanner1Provider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {
    @Override
    public int viewType() {
        return 102;
    }

    @Override
    public int layout() {
        return R.layout.item_all_future_banner;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper data, int position) {
        List<Banner> banners = data.getBanners();
        RecyclerView rv = helper.getView(R.id.banner_rv);
        rv.setHasFixedSize(true);
        // With nested scrolling off, swipes on this inner list are not dispatched as nested
        // scrolls to an enclosing scrolling parent.
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ChannelBannerAdapter mAdapter = new ChannelBannerAdapter(banners);
        rv.setAdapter(mAdapter);
        // The listener's position comes from this adapter, which was built on the same banners
        // list, so it indexes banners directly.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                SchemeHandler.getInstance().handleLink(banners.get(position).getAction(), true, 22);

                // The location name is read when the click happens, so it reflects the selection
                // at that moment rather than at bind time.
                Report.INSTANCE.addAction("banner", "click",
                        new KV("bannerID", banners.get(position).getId() + ""),
                        new KV("location", LocationManager.getInstance().selectedLocation.getName()),
                        new KV("like", "little_list")
                );
            }
        });
    }
}
