/*
 * Binds a wrapper's banners into a horizontal board strip with its top header hidden, and logs
 * clicks and impressions split by route page type. Each banner's action is parsed by Router. Only
 * ChannelRoute results with page type board or boardCollection are reported, under listbanner and
 * wholelistentrance respectively. On a click the link is first opened through SchemeHandler. On
 * every bind one show event is sent per category that has at least one id.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.cardprovider;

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

public class HomeBanner3Provider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {
    @Override
    public int viewType() {
        return 103;
    }

    @Override
    public int layout() {
        return R.layout.all_future_banner_board;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper item, int position) {
        List<Banner> bannerList = item.getBanners();
        // The top header is hidden on every bind, so this card always shows only the board strip.
        helper.getView(R.id.cl_top).setVisibility(View.GONE);
        RecyclerView rvBoard = helper.getView(R.id.rv_board);
        rvBoard.setHasFixedSize(true);
        rvBoard.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvBoard.setLayoutManager(linearLayoutManager);
        // The item view is reused across binds, so the spacing decoration is added only while none
        // is attached; without this check each rebind would stack one more 8 dp gap.
        if (rvBoard.getItemDecorationCount() == 0){
            rvBoard.addItemDecoration(new HorizontalSpaceItemDecoration(
                    ResUtils.dp2pxInOffset(8f),
                    ResUtils.dp2pxInOffset(8f),
                    0)
            );
        }

        // A new adapter is made on every bind and its listener captures bannerList, so click
        // positions index this bind's banners.
        BoardAdapter boardAdapter = new BoardAdapter(bannerList);
        boardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SchemeHandler.getInstance().handleLink(bannerList.get(position).getAction(), true, 22);
                // The action is parsed again here only to choose the report. A route that is not a
                // ChannelRoute, or that has another page type, sends no click event.
                Route route = Router.handleUrl(bannerList.get(position).getAction());
                if (route instanceof ChannelRoute) {
                    ChannelRoute channelRoute = (ChannelRoute) route;
                    if ("board".equals(channelRoute.getPageType())) {
                        Report.INSTANCE.addAction(
                                "listbanner",
                                "click",
                                new KV("listID", bannerList.get(position).getId() + "")
                        );
                    } else if ("boardCollection".equals(channelRoute.getPageType())) {
                        Report.INSTANCE.addAction(
                                "wholelistentrance",
                                "click",
                                new KV("listID", bannerList.get(position).getId() + "")
                        );
                    }
                }
            }
        });
        rvBoard.setAdapter(boardAdapter);

        // Both buffers start as "{" and later get "}", so a category with no ids ends as "{}",
        // length 2.
        StringBuilder boardId = new StringBuilder("{");
        StringBuilder boardCollectionId = new StringBuilder("{");
        // Each matching id is followed by the 、 separator, including the last one: board ids 7 and
        // 9 give "{7、9、}".
        for (Banner banner : bannerList) {
            Route route = Router.handleUrl(banner.getAction());
            if (route instanceof ChannelRoute) {
                ChannelRoute channelRoute = (ChannelRoute) route;
                if ("board".equals(channelRoute.getPageType())) {
                    boardId.append(banner.getId() + "、");
                } else if ("boardCollection".equals(channelRoute.getPageType())) {
                    boardCollectionId.append(banner.getId() + "、");
                }
            }
        }
        boardId.append("}");
        boardCollectionId.append("}");
        // A length above 2 means at least one board id was appended. The show event therefore
        // fires each time this card is bound, not once per item.
        if (boardId.length() > 2) {
            Report.INSTANCE.addAction(
                    "listbanner",
                    "show",
                    new KV("listID", boardId.toString())
            );
        }
        // The same empty-brace test as above decides whether the collection-entrance impression is
        // sent.
        if (boardCollectionId.length() > 2) {
            Report.INSTANCE.addAction(
                    "wholelistentrance",
                    "show",
                    new KV("listID", boardCollectionId.toString())
            );
        }
    }
}
