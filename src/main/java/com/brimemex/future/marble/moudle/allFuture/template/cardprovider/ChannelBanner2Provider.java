/*
 * Binds an auto-playing paged banner from the wrapper's banners. The page click listener is set
 * first. Then one chained call configures playback timing, the page holder and the indicator, and
 * create(banners) builds the pages from the list. A tapped page opens its banner's action through
 * SchemeHandler and records a click report with the banner id, the selected location's name and a
 * fixed list label.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.template.BannerViewHolder;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;
import com.zhpan.bannerview.BannerViewPager;

import java.util.List;

public class ChannelBanner2Provider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {

    @Override
    public int viewType() {
        return 101;
    }

    @Override
    public int layout() {
        return R.layout.all_future_banner_rectangle;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper data, int position) {
        List<Banner> banners = data.getBanners();
        BannerViewPager bannerViewPager = helper.getView(R.id.banner_view_pager);
        bannerViewPager.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(int clickedPosition) {
                // clickedPosition indexes the same banners list that is passed to create, so each
                // page maps to its banner.
                SchemeHandler.getInstance().handleLink(banners.get(clickedPosition).getAction(), true, 22);

                Report.INSTANCE.addAction("banner", "click",
                        new KV("bannerID", banners.get(clickedPosition).getId() + ""),
                        new KV("location", LocationManager.getInstance().selectedLocation.getName()),
                        new KV("like", "little_list")
                );

            }
        });
        // Pages advance every 5000 ms with a 500 ms transition, and BannerViewHolder::new supplies
        // the page holders. The indicator uses a 4dp gap, widths of 4dp and 10dp, and two colors.
        // create(banners) comes last, so the pages are built after these settings are in place.
        bannerViewPager.setAutoPlay(true).setScrollDuration(500).setHolderCreator(BannerViewHolder::new)
                .setIndicatorStyle(4).setIndicatorSlideMode(0).setIndicatorGravity(4)
                .setIndicatorSliderGap(ResUtils.dp2pxInSize(4)).setIndicatorSliderWidth(ResUtils.dp2pxInSize(4),
                        ResUtils.dp2pxInSize(10)).setIndicatorSliderColor(ResUtils.getColor(R.color.white_translucent_40), ResUtils.getColor(R.color.white))
                .setInterval(5000)
                .create(banners);
    }

}
