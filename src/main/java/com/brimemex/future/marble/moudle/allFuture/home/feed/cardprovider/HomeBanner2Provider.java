/*
 * Binds a wrapper's banners into an auto-playing BannerViewPager card with a page indicator. Each
 * page tap opens that banner's action link through SchemeHandler, then logs a banner click with
 * the banner id, selected location name, current home tab and the fixed tag big_banner. The click
 * listener is attached before create builds the pages from the same list.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.cardprovider;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.home.feed.viewholder.HomeBannerViewHolder;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;
import com.zhpan.bannerview.BannerViewPager;

import java.util.List;

public class HomeBanner2Provider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {

    @Override
    public int viewType() {
        return 101;
    }

    @Override
    public int layout() {
        return R.layout.all_future_banner_rectangle;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper item, int position) {
        // Kept in a local so the page-click listener captures this bind's list; the position
        // passed to onPageClick indexes into it.
        List<Banner> banners = item.getBanners();
        BannerViewPager bannerVP = helper.getView(R.id.banner_view_pager);
        bannerVP.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                // The link is handled first, then the click event is sent with the same position's
                // id.
                SchemeHandler.getInstance().handleLink(banners.get(position).getAction(), true, 22);
                Report.INSTANCE.addAction(
                        "banner",
                        "click",
                        new KV("bannerID", banners.get(position).getId() + ""),
                        new KV("location", LocationManager.getInstance().selectedLocation.getName()),
                        new KV("position", "home_" + AllFutureManager.INSTANCE.getCurrentHomeTab()),
                        new KV("like", "big_banner")
                );
            }
        });
        // Pages change automatically every 5000 ms with a 500 ms scroll animation, and each page
        // is built by a new HomeBannerViewHolder. The indicator dots are 4 dp apart and 4 dp wide,
        // or 10 dp wide when selected. Unselected dots use translucent white and the selected dot
        // uses solid white. create(banners) must come last, because it builds the pages from the
        // settings above.
        bannerVP.setAutoPlay(true)
                .setScrollDuration(500)
                .setHolderCreator(() -> new HomeBannerViewHolder())
                .setIndicatorStyle(4)
                .setIndicatorSlideMode(0)
                .setIndicatorGravity(4)
                .setIndicatorSliderGap(ResUtils.dp2pxInSize(4f))
                .setIndicatorSliderWidth(ResUtils.dp2pxInSize(4f), ResUtils.dp2pxInSize(10f))
                .setIndicatorSliderColor(ResUtils.getColor(R.color.white_translucent_40), ResUtils.getColor(R.color.white))
                .setInterval(5000)
                .create(banners);
    }

}
