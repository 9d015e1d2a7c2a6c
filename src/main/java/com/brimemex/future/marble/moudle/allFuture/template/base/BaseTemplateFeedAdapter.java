/*
 * Base adapter for template feed lists. It installs a CardProviderDelegate to supply item
 * providers and keeps a feed style, a nested-adapter listener and a touch listener for subclasses.
 * The shorter constructors pass null for the arguments they omit. It also overrides
 * disableLoadMoreIfNotFullPage: load-more is turned off, then a delayed check decides whether the
 * items fill the screen. If they do, load-more is enabled again; if not, a placeholder footer is
 * added.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.MultipleItemRvAdapter;
import com.brimemex.future.marble.moudle.allFuture.home.feed.adapter.HomeFeedAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;

import java.util.List;

public abstract class BaseTemplateFeedAdapter<T, V extends BaseViewHolder> extends MultipleItemRvAdapter<T, V> {
  protected FeedInfo.FeedStyle style;
  protected HomeFeedAdapter.NestedAdapterListener nestedAdapterListener;
  protected RecyclerView.OnItemTouchListener onItemTouchListener;

  public BaseTemplateFeedAdapter(List data) {
    this(data, null);
  }

  public BaseTemplateFeedAdapter(List data, FeedInfo.FeedStyle style) {
    this(data, style, null, null);
  }

  public BaseTemplateFeedAdapter(List data, FeedInfo.FeedStyle style, HomeFeedAdapter.NestedAdapterListener nestedAdapterListener) {
    this(data, style, nestedAdapterListener, null);
  }

  public BaseTemplateFeedAdapter(List data, FeedInfo.FeedStyle style, HomeFeedAdapter.NestedAdapterListener nestedAdapterListener, RecyclerView.OnItemTouchListener onItemTouchListener) {
    super(data);
    // The delegate and the three fields are all set before finishInitialize is called.
    setProviderDelegate(new CardProviderDelegate());
    this.style = style;
    this.nestedAdapterListener = nestedAdapterListener;
    this.onItemTouchListener = onItemTouchListener;
    finishInitialize();
  }

  @Override
  public void disableLoadMoreIfNotFullPage(RecyclerView recycleView) {
    // Turned off first, so a missing list or layout manager leaves load-more disabled.
    setEnableLoadMore(false);
    if (recycleView == null) {
      return;
    }
    RecyclerView.LayoutManager manager = recycleView.getLayoutManager();
    if (manager == null) {
      return;
    }
    if (manager instanceof LinearLayoutManager) {
      final LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
      // Posted with a delay so the check runs after the list has laid out its items.
      recycleView.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (isFullScreen(layoutManager)) {
            setEnableLoadMore(true);
          } else {
            addPlaceHolderFooter(recycleView, R.layout.all_future_template_feed_footer);
          }
        }
      }, 100);

    } else if (manager instanceof StaggeredGridLayoutManager) {
      final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) manager;
      recycleView.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Takes the largest last fully visible position across the spans; with two spans at {8,
          // 9} and 10 items, 9 + 1 equals 10, so all items fit and the footer is added.
          int[] lastPositions = new int[layoutManager.getSpanCount()];
          layoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
          int lastPos = getTheBiggestNumber(lastPositions);
          if (lastPos + 1 == getItemCount()) {
            addPlaceHolderFooter(recycleView, R.layout.all_future_template_feed_footer);
          } else {
            setEnableLoadMore(true);
          }
        }
      }, 50);
    }
  }


}
