/*
 * Feeds a RecyclerView with a mixed list of DisplayableItem entries and hands each one to a
 * registered card provider by view type: time-header beans get one type and every other item gets
 * another. It also decides, shortly after the list is shown, whether paging may start. Load-more
 * is switched off first and turned back on only when the items already fill the visible area;
 * otherwise a placeholder footer is added and load-more stays off.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.MultipleItemRvAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.util.ProviderDelegate;
import com.brimemex.future.marble.moudle.allFuture.home.feed.cardprovider.ActivityProvider;
import com.brimemex.future.marble.moudle.allFuture.home.feed.cardprovider.TimeHeaderProvider;
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.DisplayableItem;
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.TimeHeaderBean;

import java.util.List;

public class WholeSceneFeedAdapter extends MultipleItemRvAdapter<DisplayableItem, BaseViewHolder> {

    /**
     * The list passed in becomes the adapter's data, and finishInitialize runs only after the base
     * constructor has stored it.
     */
    public WholeSceneFeedAdapter(List<DisplayableItem> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(DisplayableItem bean) {
        // The instanceof test is false for null, so a null entry falls through to 402 along with
        // every non-header item.
        if (bean instanceof TimeHeaderBean) {
            return 401;
        } else {
            return 402;
        }
    }

    @Override
    public void registerItemProvider() {
        // Both providers are registered with the delegate inherited from the base adapter, which
        // then serves them for the types returned by getViewType.
        ProviderDelegate mProviderDelegate = this.mProviderDelegate;
        mProviderDelegate.registerProvider(new ActivityProvider());
        mProviderDelegate.registerProvider(new TimeHeaderProvider());
    }
    /**
     * 满一屏才开启加载更多
     */
    @Override
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        // Load-more is disabled before anything else, so every early return below leaves it off,
        // as does a layout manager of any other kind.
        setEnableLoadMore(false);
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so grid lists also take this branch.
        if (manager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            // The check is posted 100 ms later on the view's queue instead of running inside this
            // call.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFullScreen(linearLayoutManager)) {
                        setEnableLoadMore(true);
                    } else {
                        // When the items do not fill the screen, load-more remains disabled and a
                        // placeholder footer is added.
                        addPlaceHolderFooter(recyclerView, R.layout.all_future_template_feed_footer);
                    }
                }
            }, 100);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The array holds one slot per span, because the staggered manager reports the
                    // last fully visible position of each span separately.
                    int[] lastVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(lastVisibleItemPositions);
                    // For example, with per-span positions [5, 7], if getTheBiggestNumber yields 7
                    // then lastVisibleItem is 8; with 8 items everything is fully visible and the
                    // footer is added, while with 12 items load-more is enabled.
                    int lastVisibleItem = getTheBiggestNumber(lastVisibleItemPositions) + 1;
                    if (lastVisibleItem != getItemCount()) {
                        setEnableLoadMore(true);
                    } else {
                        addPlaceHolderFooter(recyclerView, R.layout.all_future_template_feed_footer);
                    }
                }
            }, 50);

        }
    }
}
