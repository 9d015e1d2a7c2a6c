/*
 * Binds a wrapper's banner list into a horizontal RecyclerView inside one feed card and makes each
 * banner tappable. A tap opens that banner's action link through SchemeHandler and then logs a
 * banner click event. The event carries the banner id, the selected location name, the current
 * home tab and the fixed tag little_list.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.cardprovider;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.home.feed.adapter.HomeBannerAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;

import java.util.List;

public class HomeBanner1Provider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {
    @Override
    public int viewType() {
        return 102;
    }

    @Override
    public int layout() {
        return R.layout.item_all_future_banner;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper item, int position) {
        // The same list object goes to HomeBannerAdapter and to the click listener, so a clicked
        // position indexes the banner that was actually drawn there.
        List<Banner> banners = item.getBanners();
        RecyclerView bannerRV = helper.getView(R.id.banner_rv);
        bannerRV.setHasFixedSize(true);
        // Nested scrolling is switched off, so this horizontal list does not take part in the
        // nested scrolling of the parent feed.
        bannerRV.setNestedScrollingEnabled(false);
        // A new layout manager and adapter are made on every bind, so a recycled card never keeps
        // the previous item's banners.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        bannerRV.setLayoutManager(linearLayoutManager);
        HomeBannerAdapter homeBannerAdapter = new HomeBannerAdapter(banners);
        bannerRV.setAdapter(homeBannerAdapter);
        homeBannerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The link is handled before the report, so the click is logged after navigation
                // has been requested.
                SchemeHandler.getInstance().handleLink(banners.get(position).getAction(), true, 22);
                Report.INSTANCE.addAction(
                        "banner",
                        "click",
                        new KV("bannerID", banners.get(position).getId() + ""),
                        new KV("location", LocationManager.getInstance().selectedLocation.getName()),
                        new KV("position", "home_" + AllFutureManager.INSTANCE.getCurrentHomeTab()),
                        new KV("like", "little_list")
                );
            }
        });
    }
}
