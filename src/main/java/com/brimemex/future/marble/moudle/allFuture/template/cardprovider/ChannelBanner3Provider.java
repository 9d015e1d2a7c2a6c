/*
 * Binds a horizontal list of board banners and hides the layout's top bar. Tapping a banner opens
 * its action through SchemeHandler. When that action parses to a ChannelRoute, a click is also
 * logged under an event chosen by the route's page type. After the list is set, every banner
 * action is parsed again to build brace-wrapped id lists for board and board-collection banners. A
 * show report is sent for each list that is not empty.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.router.Route;
import com.brimemex.future.marble.common.router.Router;
import com.brimemex.future.marble.common.router.allfutureroute.ChannelRoute;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.myview.HorizontalSpaceItemDecoration;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.home.feed.adapter.BoardAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;

import java.util.List;

public class ChannelBanner3Provider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {
    @Override
    public int viewType() {
        return 103;
    }

    @Override
    public int layout() {
        return R.layout.all_future_banner_board;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper data, int position) {
        List<Banner> bannerList = data.getBanners();

        helper.getView(R.id.cl_top).setVisibility(View.GONE);
        RecyclerView rvBoard = helper.getView(R.id.rv_board);

        rvBoard.setHasFixedSize(true);
        rvBoard.setNestedScrollingEnabled(false);
        rvBoard.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The decoration is added only when none is attached, because adding one on every bind of
        // a recycled row would stack the spacing.
        if (rvBoard.getItemDecorationCount() == 0) {
            rvBoard.addItemDecoration(new HorizontalSpaceItemDecoration(ResUtils.dp2pxInOffset(8), ResUtils.dp2pxInOffset(8), 0));
        }
        BoardAdapter mAdapter = new BoardAdapter(bannerList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                SchemeHandler.getInstance().handleLink(bannerList.get(position).getAction(), true, 22);

                // The action is parsed again here only to pick the report event. A route other
                // than a ChannelRoute, or any other page type, sends no click report.
                Route route = Router.handleUrl(bannerList.get(position).getAction());
                if (route instanceof ChannelRoute) {
                    ChannelRoute channelRoute = (ChannelRoute) route;
                    if ("board".equals(channelRoute.getPageType())) {
                        Report.INSTANCE.addAction("listbanner", "click",
                                new KV("listID", bannerList.get(position).getId() + ""));
                    } else if ("boardCollection".equals(channelRoute.getPageType())) {
                        Report.INSTANCE.addAction("wholelistentrance", "click",
                                new KV("listID", bannerList.get(position).getId() + ""));
                    }
                }
            }
        });
        rvBoard.setAdapter(mAdapter);

        // Collect ids of shown board and board-collection banners for the show report
        StringBuilder boardIds = new StringBuilder("{");
        StringBuilder bundleIds = new StringBuilder("{");
        // Example: board banners with ids 5 and 7 and a board-collection banner with id 9 give
        // "{5、7、}" and "{9、}"; the trailing separator stays in the string.
        for (Banner banner : bannerList) {
            Route route = Router.handleUrl(banner.getAction());
            if (route instanceof ChannelRoute) {
                ChannelRoute channelRoute = (ChannelRoute) route;
                if ("board".equals(channelRoute.getPageType())) {
                    boardIds.append(banner.getId() + "、");
                } else if ("boardCollection".equals(channelRoute.getPageType())) {
                    bundleIds.append(banner.getId() + "、");
                }
            }
        }
        boardIds.append("}");
        bundleIds.append("}");
        // An empty list is just "{}" with length 2, so a longer string means at least one id was
        // appended.
        if (boardIds.length() > 2) {
            Report.INSTANCE.addAction("listbanner", "show",
                    new KV("listID", boardIds.toString())
            );
        }
        if (bundleIds.length() > 2) {
            Report.INSTANCE.addAction("wholelistentrance", "show",
                    new KV("listID", bundleIds.toString())
            );
        }
    }

}
