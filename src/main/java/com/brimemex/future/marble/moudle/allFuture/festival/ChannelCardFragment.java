/*
 * Shows FestivalBean cards for one country and date in a RecyclerView inside a refresh layout,
 * with loading done by FestivalViewModel. newInstance stores the country and date as arguments,
 * onCreate reads them back and subscribes to two LiveData streams, and loadDataLazily requests
 * page 1. Pull-to-refresh asks for page historyPage + 1 and load-more for curPage + 1; results on
 * festivalLiveData are prepended when flagged as history and appended otherwise, while
 * festivalLiveDataRefresh replaces the whole list and resets both counters. After every update and
 * whenever scrolling stops, the first visible card is published to the view model's
 * firstMonthData.
 */
package com.brimemex.future.marble.moudle.allFuture.festival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout.SimpleRefreshLayout;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.BaseLazyFragment;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener;
import com.brimemex.future.marble.moudle.allFuture.common.bean.BoardIntro;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Country;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FestivalBean;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureH5Activity;
import com.brimemex.future.marble.moudle.allFuture.common.myview.ChannelItemDecoration;
import com.brimemex.future.marble.moudle.allFuture.common.myview.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

@Deprecated
public class ChannelCardFragment extends BaseLazyFragment{
    /**
     * Argument keys; saveTimeArg rewrites the date under ARG_DATE so a recreated fragment reads
     * the latest date rather than the first one.
     */
    private static final String ARG_COUNTRY = "country";
    private static final String ARG_DATE = "date";
    @BindView(R.id.rv_items)
    RecyclerView rvItems;
    @BindView(R.id.refreshLayout)
    SimpleRefreshLayout refreshLayout;
    private Country country;
    private String curDate;
    private boolean isHot;
    FestivalViewModel festivalViewModel;
    FestivalCardAdapter festivalCardAdapter;

    public ChannelCardFragment() {
    }

    /**
     * Country must be Serializable to go into the Bundle; the arguments outlive fragment
     * recreation, unlike the fields.
     */
    public static ChannelCardFragment newInstance(Country country, String date) {
        ChannelCardFragment fragment = new ChannelCardFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COUNTRY, country);
        args.putString(ARG_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, country and curDate stay null.
        if (getArguments() != null) {
            country = (Country) getArguments().getSerializable(ARG_COUNTRY);
            curDate = getArguments().getString(ARG_DATE);
        }
        // Observers are registered with the fragment as lifecycle owner, so LiveData delivers
        // values only while the fragment is at least started.
        initViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.all_future_fragment_channel_card;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // isFirstLoad is inherited; when it is false the whole setup is skipped, so listeners and
        // the item decoration are not added a second time.
        if(!isFirstLoad)return;
        rvItems.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvItems.addItemDecoration(new ChannelItemDecoration(ResUtils.dp2pxInOffset(1), ResUtils.getColor(R.color.color_3975f6_ALPHA)
                , ResUtils.dp2pxInOffset(20.5f), ResUtils.dp2pxInOffset(18), ResUtils.dp2pxInOffset(24), null));
        rvItems.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter helperAdapter, View view, int position) {
                // Opens the detail page with the card's id and the whole bean serialized to JSON
                // with fastjson.
                FestivalBean item = festivalCardAdapter.getData().get(position);
                AllFutureH5Activity.actionStartDetailWithInfo(getContext(),
                        "festival",
                        item.getId(),
                        0, JSON.toJSONString(item));
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter helperAdapter, View view, int position) {
                int viewId = view.getId();
                if (viewId == R.id.layout_leaderboard) {
                    // Only the leaderboard child view reacts, and only when the card actually has
                    // a board.
                    BoardIntro board = festivalCardAdapter.getData().get(position).getBoard();
                    if(board!=null){
                        AllFutureH5Activity.actionStartList(getContext(), "festival", board.getBoardId(), 0);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // curPage advances only when a non-empty page comes back, so a failed or empty
                // load-more asks for the same page number again.
                festivalViewModel.getFestivalFeed(country.getId(), curDate, false, false, curPage + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                List<FestivalBean> data = festivalCardAdapter.getData();
                // historyPage is 0 after a full refresh, so the first pull asks for page 1 of the
                // earlier items.
                festivalViewModel.getFestivalFeed(country.getId(), curDate, true, false, historyPage + 1);
            }
        });
        rvItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Publishing only when scrolling settles avoids updating firstMonthData on every
                // scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyDataChanged();
                }
            }
        });

    }

    private void notifyDataChanged() {
        LinearLayoutManager rvItemsLayoutManager = (LinearLayoutManager) rvItems.getLayoutManager();
        if (rvItemsLayoutManager != null) {
            FestivalBean item = festivalCardAdapter.getItem(rvItemsLayoutManager.findFirstVisibleItemPosition());
            // setValue must run on the main thread; both callers, the scroll callback and
            // rvItems.post, run there.
            festivalViewModel.firstMonthData.setValue(item);
        }
    }

    /**
     * curPage starts at 1 to match the page-1 request in loadDataLazily, so the first load-more
     * asks for page 2.
     */
    int curPage = 1;
    int historyPage = 0;

    private void initViewModel() {
        festivalViewModel = ViewModelProviders.of(this).get(FestivalViewModel.class);
        festivalViewModel.festivalLiveData.observe(this, new Observer<PageObject<FestivalBean>>() {
            @Override
            public void onChanged(PageObject<FestivalBean> list) {
                // A null PageObject is treated as no data.
                List<FestivalBean> data = list != null ? list.getList() : null;
                // The first delivery only creates the adapter, even with null data; the insert and
                // scroll logic below is skipped for it.
                if (festivalCardAdapter == null) {
                    initAdapter(data);
                } else {
                    // Both indicators are finished because either a refresh or a load-more may
                    // have triggered this result.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    if (data == null) {
                        return;
                    }
                    // Earlier pages go at the top; for example, 5 history items are inserted at
                    // positions 0 to 4. If the list held nothing before, it scrolls to the last
                    // inserted item; otherwise item 4 is placed 100 px below the top, with the
                    // previously first card right after it.
                    if (list.isHistory()) {
                        festivalCardAdapter.getData().addAll(0, data);
                        festivalCardAdapter.notifyItemRangeInserted(0, data.size());
                        if (festivalCardAdapter.getData().size() == data.size()) {
                            rvItems.scrollToPosition(data.size() - 1);
                        } else {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) rvItems.getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(data.size() - 1, 100);
                        }
                    } else {
                        // For example, page 3 of 3 stops further load-more attempts.
                        if (list.getPage() >= list.getTotalPages()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // Appends after the current items; with 20 existing and 10 new, the
                        // inserted range is positions 20 to 29.
                        festivalCardAdapter.getData().addAll(festivalCardAdapter.getData().size(), data);
                        festivalCardAdapter.notifyItemRangeInserted(festivalCardAdapter.getData().size() - data.size(), data.size());
                    }
                }
                // data is non-null only when list is non-null, so list.isHistory() is never
                // reached with a null list here.
                if (data != null && data.size() > 0 && !list.isHistory()) {
                    curPage = list.getPage();
                }
                if (data != null && data.size() > 0 && list.isHistory()) {
                    historyPage = list.getPage();
                }
                // Posted so it runs after the RecyclerView has laid out the new items and the
                // first visible position reflects them.
                rvItems.post(() -> notifyDataChanged());
            }
        });
        // Handles full reloads: the list is replaced, not merged.
        festivalViewModel.festivalLiveDataRefresh.observe(this, new Observer<PageObject<FestivalBean>>() {
            @Override
            public void onChanged(PageObject<FestivalBean> pageObject) {
                List<FestivalBean> list = pageObject != null ? pageObject.getList() : null;
                if (festivalCardAdapter == null) {
                    initAdapter(list);
                } else {
                    festivalCardAdapter.setNewData(list);
                }
                rvItems.scrollToPosition(0);
                // For example, page 1 of 1 with items marks the end; an empty result leaves
                // load-more open.
                if (festivalCardAdapter.getData().size() > 0 && pageObject.getPage() >= pageObject.getTotalPages()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                refreshLayout.finishRefresh();
                // Counters are reset so the next pull asks for history page 1, and load-more asks
                // for page 2, or for page 1 again when the reload came back empty.
                historyPage = 0;
                curPage = 1;
                if (list == null || list.size() == 0) {
                    curPage = 0;
                }
                rvItems.post(() -> notifyDataChanged());
            }
        });
    }

    /**
     * The adapter needs data at construction, so it is built from the first delivery on either
     * stream.
     */
    private void initAdapter(List<FestivalBean> data) {
        festivalCardAdapter = new FestivalCardAdapter(data, country);
        rvItems.setAdapter(festivalCardAdapter);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.all_future_empty_list_view, null);
        // The empty view fills the width and takes the refresh layout's height at the moment this
        // runs.
        inflate.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, refreshLayout.getHeight()));
        festivalCardAdapter.setEmptyView(inflate);
    }

    /**
     * Left empty; loading starts in loadDataLazily.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected void loadDataLazily() {
        // Requests page 1 for this country and the current date; the response arrives on one of
        // the two streams observed in initViewModel.
        festivalViewModel.getFestivalFeed(this.country.getId(), curDate, false, true, 1);
    }

    /**
     * Saves the date to both the arguments and the field; it reloads at once only when load is
     * true and the country is known, otherwise it only sets the inherited needRefreshOnVisible
     * flag.
     */
    public void setDate(String date, boolean load) {
        saveTimeArg(date);
        curDate = date;
        if (load && country != null) {
            festivalViewModel.getFestivalFeed(this.country.getId(), curDate, false, true, true, 1);
        }else{
            needRefreshOnVisible = true;
        }
    }

    /**
     * Without an arguments Bundle the date is kept only in the curDate field.
     */
    private void saveTimeArg(String date) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            bundle.putString(ARG_DATE, date);
        }
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }
}
