/*
 * Shows one channel's feed as a refreshable list, together with optional child tabs, a horizontal
 * tag row, a filter bar and a map-mode top bar. Pull gestures, the adapter's load-more and
 * up-fetch callbacks, and the tag, filter and refresh buttons all call getFeedData, which asks
 * buildFeedRequest for a request and passes it to channelFeedViewModel. Answers come back through
 * the LiveData observers registered in onCreate. Those observers turn each page into wrappers and
 * then replace, append to or prepend to the feed adapter, which is created the first time it is
 * needed. The paging state (curPage, curHistoryPage, curSpecialPage, curFeedTimestamp and
 * isRefresh) is shared by those observers and buildFeedRequest, so each response decides what the
 * next request asks for. Usage reports go through addAction and are sent only for a root channel.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.bratelor.dls.marble.baseui.view.OnDoubleClickListener;
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.moudle.allFuture.common.adapter.ChannelTagListAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBase;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject;
import com.brimemex.future.marble.moudle.allFuture.common.event.EventRefreshFilter;
import com.brimemex.future.marble.moudle.allFuture.common.event.ForceRefreshAction;
import com.brimemex.future.marble.moudle.allFuture.common.event.RemindRemoveAction;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomStringFooter;
import com.brimemex.future.marble.moudle.allFuture.common.myview.MyLinearLayoutManager;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.AllFutureFilterWidget;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.map.ui.MapFragment;
import com.brimemex.future.marble.moudle.allFuture.remind.AddRemindResult;
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseListFragment;
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseTemplateFragmentPagerAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Tag;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper.Convention;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.FeedViewHolder;
import com.brimemex.future.marble.moudle.allFuture.template.uibean.FilterParams;
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields such as channelInfo, channelFeedViewModel, sharedViewModel, filterHelper, remindHelper,
 * tabItems, tagItems, specialFeedPos, specialPages and hideFeed are not declared here and come
 * from BaseListFragment. This class connects them to the views bound below and answers the base
 * class's init and refresh hooks.
 */
public class CategoryChannelFragment extends BaseListFragment {
    @BindView(R.id.category_menu)
    ImageView categoryMenu;
    @BindView(R.id.tab_indicator)
    XTabLayout tabIndicator;
    @BindView(R.id.topbar_area)
    TopbarLayout topbar;
    @BindView(R.id.vp_category)
    ViewPager vpCategory;
    @BindView(R.id.map_top_bar)
    LinearLayout mapTopBar;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.search_hint)
    TextView searchHint;
    @BindView(R.id.btn_map_mode)
    TextView btnMapMode;
    @BindView(R.id.rv_tag)
    RecyclerView rvTag;
    @BindView(R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @BindView(R.id.rv_feed)
    public RecyclerView rvFeed;
    @BindView(R.id.filters)
    AllFutureFilterWidget filters;
    @BindView(R.id.net_error)
    LinearLayout netError;
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.no_data_icon)
    ImageView noDataIcon;
    @BindView(R.id.no_data_desc)
    TextView noDataDesc;
    @BindView(R.id.filter_container)
    FrameLayout filterContainer;
    @BindView(R.id.extra_shade)
    View extraShade;
    @BindView(R.id.top_area)
    ConstraintLayout topArea;

    String feedUrl;//列表接口地址
    BannerInfo.BannerStyle bannerStyle;//banner样式
    FeedInfo.FeedStyle feedStyle;//feed样式
    /**
     * Stays null until initFeedAdapter runs; the observers build it before their first use when no
     * earlier response has done so.
     */
    public CategoryChannelFeedAdapter categoryChannelFeedAdapter;
    BaseTemplateFragmentPagerAdapter fragmentPageAdapter;
    /**
     * Page type passed to the reports this fragment sends through addAction.
     */
    private String pageType = "kindhome";

    /**
     * setEnableHistory can turn this off; after that, a pull after a successful refresh always
     * does a full refresh instead of loading history.
     */
    private boolean enableHistory = true;//是否开启历史新闻加载
    private int curPage = 1;//当前页码
    private int curHistoryPage = 0;//当前历史页码
    /**
     * onRefresh reads this to choose between a full refresh and a history load. refreshData,
     * lazyInit and doRefresh set it to true before an auto refresh, and the refresh observer and
     * parseNoData set it again after each answer.
     */
    private boolean isRefresh = true;//是否刷新
    /**
     * Set by onRefresh when a pull loads history. The history observer uses it so the
     * no-more-history toast appears only for a user pull, and then clears it.
     */
    private boolean isUserFetchUp = false;//Fetch Up是否是用户手动触发的
    /**
     * Height of the tag row, read in initTags once the row has been laid out.
     */
    private int tagViewHeight;

    private int curSpecialPage = 1;//当前特殊翻页页码
    /**
     * Timestamp of the latest refreshed page. It stays -1 until the first refresh response;
     * buildFeedRequest then uses it as the start time for next pages and as the end time for
     * history pages.
     */
    private long curFeedTimestamp = -1;
    /**
     * Tag row adapter built in initTags; buildFeedRequest adds its checked tag when the adapter
     * exists.
     */
    ChannelTagListAdapter channelTagListAdapter;


    /**
     * Puts the channel into the arguments bundle as a Serializable, so it comes back when the
     * system recreates the fragment.
     */
    public static CategoryChannelFragment newInstance(Channel channel) {
        CategoryChannelFragment fragment = new CategoryChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_arg_1", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a show report on every resume, subject to the root-channel check in addAction.
        addAction(pageType, "show", getIDKv());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers are tied to the fragment's lifecycle, not its view. This first one handles a
        // load-more page: it parses the page, appends it, and closes the load-more state.
        channelFeedViewModel.feedLiveData.observe(this, new androidx.lifecycle.Observer<PageObject<FeedItem>>() {
            @Override
            public void onChanged(PageObject<FeedItem> feedItemPageObject) {
                List<TemplateFeedWrapper<FeedItem>> wrapperList = null;
                if (feedItemPageObject != null) {
                    // A collapse layout whose collapsed items are not yet consumed parses the page
                    // and passes it, with the raw page, through consumeSpecialFeedData. The
                    // auto-load collapse layout instead merges against the data already in the
                    // adapter. Any other layout parses the page alone.
                    if (Convention.isFeedCollapse(feedStyle.getLayout()) && !channelFeedViewModel.collapseItemsConsumed) {
                        wrapperList = channelFeedViewModel.consumeSpecialFeedData(channelFeedViewModel.parseFeedItem(feedItemPageObject, false), feedItemPageObject);
                    } else {
                        if (Convention.isFeedCollapseAutoLoad(feedStyle.getLayout())) {
                            wrapperList = channelFeedViewModel.parseCollapseFeedAutoLoad(categoryChannelFeedAdapter.getData(), feedItemPageObject, true, false);
                        } else {
                            wrapperList = channelFeedViewModel.parseFeedItem(feedItemPageObject, false);
                        }
                    }

                    if (wrapperList != null && wrapperList.size() > 0) {
                        // curPage moves only when the page produced wrappers. An empty page leaves
                        // it unchanged, so the next load-more asks buildFeedRequest for the same
                        // page + 1 again.
                        curPage = feedItemPageObject.getPage();
                    }
                    if (categoryChannelFeedAdapter == null) {
                        initFeedAdapter();
                    }

                    if (wrapperList != null) {
                        categoryChannelFeedAdapter.addData(wrapperList);
                    }
                }

                // Example: page 3 of totalPages 3, with items shown, adds the simple no-more
                // footer and stops load-more. The data-size check keeps the footer off an empty
                // list.
                if (feedItemPageObject != null && feedItemPageObject.getPage() >= feedItemPageObject.getTotalPages()
                        && categoryChannelFeedAdapter.getData().size() > 0) {
                    categoryChannelFeedAdapter.addSimpleNoMoreFooter(rvFeed, R.layout.all_future_template_feed_footer);
                    categoryChannelFeedAdapter.setEnableLoadMore(false);
                }
                // Both flags are cleared on every emission, including a null page, so the
                // adapter's load-more and up-fetch can fire again.
                categoryChannelFeedAdapter.loadMoreComplete();
                categoryChannelFeedAdapter.setUpFetching(false);

            }
        });

        // Handles a first-page response that replaces the whole list.
        channelFeedViewModel.feedLiveDataRefresh.observe(this, new androidx.lifecycle.Observer<PageObject<FeedItem>>() {
            @Override
            public void onChanged(PageObject<FeedItem> feedItemPageObject) {
                // Ends the pull indicator with no delay before anything else, so it stops even
                // when the page is null.
                refreshLayout.finishRefresh(0);
                if (feedItemPageObject != null) {
                    // A new list starts over: special pages count from 1 again, the history
                    // separator may be inserted once more, and the page's timestamp becomes the
                    // boundary for later next-page and history requests.
                    curSpecialPage = 1;
                    historySeparatorInserted = false;
                    curFeedTimestamp = feedItemPageObject.getTimestamp();
                    if (categoryChannelFeedAdapter != null) {
                        // Old footers are removed so a no-more footer from the previous list does
                        // not stay under the new one.
                        categoryChannelFeedAdapter.removeAllFooterView();
                    }

                    if (filterHelper != null && filterHelper.isTimeFilter()) {
                        //时间筛选不允许刷新
                        refreshLayout.setEnableRefresh(false);
                    } else {
                        refreshLayout.setEnableRefresh(true);
                    }

                    List<TemplateFeedWrapper<FeedItem>> wrapperList = null;
                    // A page counts as having data when either its normal list or its special list
                    // is non-empty; otherwise wrapperList stays null and the empty state is shown
                    // below.
                    if ((feedItemPageObject.getList() != null && feedItemPageObject.getList().size() > 0)
                            || (feedItemPageObject.getSpecialList() != null && feedItemPageObject.getSpecialList().size() > 0)) {
                        curPage = feedItemPageObject.getPage();
                        // In the collapse layout, specialPages keeps the special list's total page
                        // count, which the load-row click checks later. The auto-load layout
                        // parses with no existing data because this list replaces everything.
                        if (Convention.isFeedCollapse(feedStyle.getLayout()) && !channelFeedViewModel.collapseItemsConsumed) {
                            wrapperList = channelFeedViewModel.parseCollapseFeedItem(feedItemPageObject, false, true);
                            specialPages = feedItemPageObject.getSpecialTotalPages();
                        } else {
                            if (Convention.isFeedCollapseAutoLoad(feedStyle.getLayout())) {
                                wrapperList = channelFeedViewModel.parseCollapseFeedAutoLoad(null, feedItemPageObject, true, false);
                            } else {
                                wrapperList = channelFeedViewModel.parseFeedItem(feedItemPageObject, false);
                            }
                        }
                    }

                    if (categoryChannelFeedAdapter == null) {
                        initFeedAdapter();
                    }

                    hideNoData();
                    // An empty result clears the list and lets parseNoData choose the empty view
                    // and the next isRefresh value. The method returns before isRefresh is set
                    // here.
                    if (wrapperList == null || wrapperList.size() == 0) {
                        categoryChannelFeedAdapter.setNewData(null);
                        parseNoData(feedItemPageObject.getDataType(), true);
                        return;
                    }
                    isRefresh = !enableHistory;//开启历史时下拉加载历史新闻

                    if (feedItemPageObject.getDataType().equalsIgnoreCase("RECOMMEND")) {
                        //推荐数据：插入提示项并禁用刷新
                        wrapperList.add(0, new TemplateFeedWrapper(3, null));
                        refreshLayout.setEnableRefresh(false);
                    } else {
                        // The separator check reads the adapter's list before setNewData replaces
                        // it, so a separator is added only when something was already on screen.
                        checkHistorySeparator(wrapperList);
                    }

                    categoryChannelFeedAdapter.setNewData(wrapperList);

                    if (feedItemPageObject.getPage() >= feedItemPageObject.getTotalPages()
                            && categoryChannelFeedAdapter.getData().size() > 0) {
                        // Unlike the load-more path, this adds the no-more footer without
                        // switching load-more off.
                        categoryChannelFeedAdapter.addNoMoreFooter(rvFeed, R.layout.all_future_template_feed_footer);
                    }

                    // History is fetched automatically 300 ms later only when the current query
                    // returned items, no time filter is active and history is enabled. Up-fetching
                    // is set first so the adapter does not start a second up-fetch, and so an
                    // empty history answer shows no toast, because the history observer toasts
                    // only while up-fetching is off.
                    if (wrapperList.size() > 0 && feedItemPageObject.getDataType().equalsIgnoreCase("currentQuery")
                            && (filterHelper == null || !filterHelper.isTimeFilter())
                            && enableHistory) {
                        categoryChannelFeedAdapter.setUpFetchEnable(true);
                        categoryChannelFeedAdapter.setUpFetching(true);
                        rvFeed.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getFeedData(false, true);
                            }
                        }, 300);
                    } else {
                        categoryChannelFeedAdapter.setUpFetchEnable(false);
                        categoryChannelFeedAdapter.setUpFetching(false);
                    }

                    // Jumps to the top because the new list replaced the old one.
                    rvFeed.scrollToPosition(0);
                } else {
                    // A null refresh page only clears the up-fetching flag.
                    categoryChannelFeedAdapter.setUpFetching(false);
                }
            }
        });

        // Handles a page of older items that goes in front of the list.
        channelFeedViewModel.feedLiveDataHistory.observe(this, new androidx.lifecycle.Observer<PageObject<FeedItem>>() {
            @Override
            public void onChanged(PageObject<FeedItem> feedItemPageObject) {
                refreshLayout.finishRefresh(0);
                if (feedItemPageObject != null) {
                    // History pages are parsed with parseFeedItem whatever the feed layout is.
                    List<TemplateFeedWrapper<FeedItem>> wrapperList = channelFeedViewModel.parseFeedItem(feedItemPageObject, false);
                    if (wrapperList != null && wrapperList.size() > 0) {
                        curHistoryPage = feedItemPageObject.getPage();
                    }

                    // A null list toasts. An empty list toasts only for a user pull, that is,
                    // isUserFetchUp set and no automatic up-fetch running. Both cases return
                    // early, so the flag resets at the end of this method do not run.
                    if (wrapperList == null || (wrapperList.size() == 0 && isUserFetchUp && !categoryChannelFeedAdapter.isUpFetching())) {
                        AHToastUtils.showToast(ResUtils.getString(R.string.no_more_history));
                        return;
                    }
                    hideNoData();
                    // With an empty result and an empty adapter, the empty view comes back, since
                    // hideNoData has just hidden it.
                    if (wrapperList.size() == 0 && categoryChannelFeedAdapter != null && categoryChannelFeedAdapter.getItemCount() == 0) {
                        parseNoData(feedItemPageObject.getDataType(), true);
                    }

                    checkHistorySeparator(wrapperList);

                    // History rows are inserted at index 0, so a remembered load-row position
                    // moves down by their count; for example, specialFeedPos 12 plus 5 history
                    // items becomes 17. A negative value means no load row is tracked and is left
                    // as it is.
                    if (specialFeedPos >= 0) {
                        specialFeedPos = specialFeedPos + wrapperList.size();
                    }
                    if (categoryChannelFeedAdapter == null) {
                        initFeedAdapter();
                    }
                    // Up-fetch stops once a page is empty or the last history page arrives, for
                    // example page 4 of totalPages 4.
                    if (wrapperList.size() == 0 || feedItemPageObject.getPage() >= feedItemPageObject.getTotalPages()) {
                        categoryChannelFeedAdapter.setUpFetchEnable(false);
                    }

                    // An empty adapter takes the history as its whole list, gets a no-more footer
                    // and scrolls to the last history item. Otherwise the items are prepended to
                    // the data list and announced with notifyItemRangeInserted, so existing rows
                    // keep their views instead of all being rebound.
                    if (categoryChannelFeedAdapter.getItemCount() == 0) {
                        categoryChannelFeedAdapter.setNewData(wrapperList);
                        categoryChannelFeedAdapter.addNoMoreFooter(rvFeed, R.layout.all_future_template_feed_footer);
                        rvFeed.scrollToPosition(wrapperList.size() - 1);
                    } else {
                        if (wrapperList.size() > 0) {
                            categoryChannelFeedAdapter.getData().addAll(0, wrapperList);
                            categoryChannelFeedAdapter.notifyItemRangeInserted(0, wrapperList.size());
                        }
                    }
                }
                // Reached on every path that did not toast, so both automatic and user history
                // loads end here.
                categoryChannelFeedAdapter.setUpFetching(false);
                isUserFetchUp = false;
            }
        });

        // Refresh and load-more indicators stop for every error code. Code 0 shows the network
        // error panel, whose refresh button calls doRefresh; code 1 ends an up-fetch.
        channelFeedViewModel.errorLiveData.observe(this, new androidx.lifecycle.Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (type == 0) {
                    netError.setVisibility(View.VISIBLE);
                }

                if (type == 1) {//fetch up
                    categoryChannelFeedAdapter.setUpFetching(false);
                }
            }
        });

        // Handles a further page of the special list requested from a load row.
        channelFeedViewModel.feedSpecialLiveData.observe(this, new androidx.lifecycle.Observer<PageObject<FeedItem>>() {
            @Override
            public void onChanged(PageObject<FeedItem> feedItemPageObject) {
                if (feedItemPageObject != null) {
                    // curSpecialPage follows the page just received, so getSpecialFeedData asks
                    // for the page after it next time.
                    curSpecialPage = feedItemPageObject.getPage();
                    List<TemplateFeedWrapper<FeedItem>> itemWrapper = channelFeedViewModel.parseCollapseFeedItemMore(feedItemPageObject);
                    // The load row is removed when nothing came back or the last special page
                    // arrived. Example: page 2 of 2 removes the row at specialFeedPos, and the new
                    // items take its place. Page 2 of 5 keeps the row, clears its loading state
                    // and inserts the items at specialFeedPos, which pushes the row below them.
                    boolean loadRowRemoved = itemWrapper == null || itemWrapper.size() == 0 || feedItemPageObject.getPage() >= feedItemPageObject.getTotalPages();
                    if (loadRowRemoved) {
                        categoryChannelFeedAdapter.remove(specialFeedPos);
                    }

                    if (itemWrapper != null && itemWrapper.size() > 0) {
                        if (!loadRowRemoved) {
                            categoryChannelFeedAdapter.getData().get(specialFeedPos).setLoading(false);
                            categoryChannelFeedAdapter.notifyItemChanged(specialFeedPos);
                        }
                        categoryChannelFeedAdapter.addData(specialFeedPos, itemWrapper);
                    }
                }
            }
        });

        channelFeedViewModel.errorSpecialLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A failed special load clears the loading state of the load row at specialFeedPos
                // and redraws only that row.
                categoryChannelFeedAdapter.getData().get(specialFeedPos).setLoading(false);
                categoryChannelFeedAdapter.notifyItemChanged(specialFeedPos);
            }
        });


        // Each added remind updates the matching feed items through remindHelper, with the
        // result's isSeries value passed for every bean.
        remindHelper.remindViewModel.getAddedRemindLiveData().observe(this, new Observer<AddRemindResult>() {
            @Override
            public void onChanged(AddRemindResult addRemindResult) {
                if (addRemindResult.getBeans() != null) {
                    for (RemindBean remindBean : addRemindResult.getBeans()) {
                        remindHelper.updateRelatedItem(categoryChannelFeedAdapter, remindBean, addRemindResult.isSeries());
                    }
                }
            }
        });

        // Failed saves, and removals below, are applied to the feed adapter through remindHelper
        // in the same way.
        remindHelper.remindViewModel.getSaveRemindErrorLiveData().observe(this, new Observer<RemindSaveObject>() {
            @Override
            public void onChanged(RemindSaveObject remindSaveObject) {
                remindHelper.saveRemindFail(categoryChannelFeedAdapter, remindSaveObject);
            }
        });

        remindHelper.remindViewModel.getRemovedRemindLiveData().observe(this, new Observer<RemindBase>() {
            @Override
            public void onChanged(RemindBase remindBase) {
                remindHelper.removeRelatedItem(categoryChannelFeedAdapter, remindBase);
            }
        });

        // Registered in onCreate, again in onViewCreated after the view is recreated, and
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * This is cleared when a refresh replaces the list, so at most one history separator is
     * inserted per list.
     */
    private boolean historySeparatorInserted = false;

    /**
     * Finds the last history item in the leading run of type-1 wrappers and inserts a type-7
     * wrapper right after it. Wrappers of other types are skipped during the scan, and the scan
     * stops at the first type-1 item that is not history. Example: [1 history, 3, 1 history, 1 not
     * history] gives curIndex 2 and a separator at index 3. Nothing is inserted when the adapter
     * shows nothing, when no leading history item exists, or when one was inserted since the last
     * refresh. Returns whether it inserted one.
     */
    private Boolean checkHistorySeparator(List<TemplateFeedWrapper<FeedItem>> wrapperList) {
        if (historySeparatorInserted) return false;
        if (wrapperList != null && wrapperList.size() != 0) {
            int curIndex = -1;
            for (int i = 0; i < wrapperList.size(); i++) {
                TemplateFeedWrapper<FeedItem> wrapper = wrapperList.get(i);
                if (wrapper.getType() == 1) {
                    if (wrapper.getItem().isHistory()) {
                        curIndex = i;
                    } else {
                        break;
                    }
                }
            }

            if (curIndex >= 0) {
                if (categoryChannelFeedAdapter.getData() != null
                        && categoryChannelFeedAdapter.getData().size() > 0) {
                    //添加历史模块分割线
                    wrapperList.add(curIndex + 1, new TemplateFeedWrapper(7));
                    historySeparatorInserted = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the empty view, with icon and text chosen by data type compared ignoring case, and
     * sets isRefresh for the next pull. HISTORY follows enableHistory and re-enables pulling, and
     * un_open forces a full refresh. Any other type forces a full refresh on a first page and
     * otherwise follows enableHistory. Both callers in this class pass true for isFirPage.
     */
    private void parseNoData(String dataType, boolean isFirPage) {
        noData.setVisibility(View.VISIBLE);
        if ("HISTORY".equalsIgnoreCase(dataType)) {
            noDataIcon.setImageResource(R.drawable.all_future_empty_view_history);
            noDataDesc.setText(ResUtils.getString(R.string.no_data_history));
            isRefresh = !enableHistory;
            refreshLayout.setEnableRefresh(true);
        } else if ("un_open".equalsIgnoreCase(dataType)) {
            noDataIcon.setImageResource(R.drawable.all_future_empty_view_preparing);
            noDataDesc.setText(ResUtils.getString(R.string.all_future_data_preparing));
            isRefresh = true;
        } else {
            noDataIcon.setImageResource(R.drawable.all_future_empty_view);
            noDataDesc.setText(ResUtils.getString(R.string.no_data_filter));
            if (isFirPage) {
                isRefresh = true;
            } else {
                isRefresh = !enableHistory;
            }
        }
    }

    private void hideNoData() {
        noData.setVisibility(View.GONE);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EventBus throws if the same subscriber registers twice, so registering happens here only
        // after onDestroyView has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        CustomStringFooter customStringFooter = new CustomStringFooter(getContext());
        // The footer shows the more_future string once the refresh layout reports no more data.
        customStringFooter.setNoMoreDataString(getString(R.string.more_future));

        refreshLayout.setRefreshFooter(customStringFooter);

        // The extra shade appears only for a root channel whose shared template has no filters.
        if (channelInfo.isRoot() && (sharedViewModel.getSharedTemplateInfo().getFilters() == null
                || sharedViewModel.getSharedTemplateInfo().getFilters().size() == 0)) {
            extraShade.setVisibility(View.VISIBLE);
        }

    }

    private KV getIDKv() {
        // Report key carrying the channel code, attached to most reports from this fragment.
        return new KV("kindID", channelInfo.getCode());
    }

    @Override
    public void initTopBar() {
        // A map-enabled channel switches to the map bar, sets up its back, search-hint and map
        // buttons, and returns early. Title, search visibility and topbar listeners are therefore
        // set only for channels without the map. The search hint click only sends a report.
        if (channelInfo.isEnableMap()) {
            addAction("mapbtn", "show", new KV("position", channelInfo.getCode()));
            mapTopBar.setVisibility(View.VISIBLE);
            topbar.setVisibility(View.GONE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _mActivity.onBackPressed();
                }
            });
            searchHint.setText(channelInfo.getSearchPlaceHolder());
            searchHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addAction(pageType, "searchclick", getIDKv());
                }
            });
            btnMapMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(MapFragment.newInstance());
                }
            });
            return;
        } else {
            mapTopBar.setVisibility(View.GONE);
            topbar.setVisibility(View.VISIBLE);
        }
        topbar.setMainTitle(channelInfo.getName());
        if (channelInfo.isEnableSearch()) {
            topbar.setRightVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the space of the hidden right part.
            topbar.setRightVisibility(View.INVISIBLE);
        }
        topbar.setOnTopbarClickListener(new OnTopbarClickListener() {
            @Override
            public void onLeftPartClick() {
                _mActivity.onBackPressed();
            }

            // The right part click does nothing, and a double click on the bar only writes a log
            // line.
            @Override
            public void onRightPartClick() {
            }
        });

        topbar.setOnClickListener(new OnDoubleClickListener() {
            @Override
            public void doubleClick(View v) {
                LogUtils.d("double click", "clicked");
            }
        });
    }

    @Override
    public void initTab() {
        // With no tab items, the tab strip, menu button and pager are hidden and the rest of the
        // tab setup is skipped.
        if (tabItems == null || tabItems.size() == 0) {
            tabIndicator.setVisibility(View.GONE);
            categoryMenu.setVisibility(View.GONE);
            vpCategory.setVisibility(View.GONE);
            return;
        }

        // When the menu button is shown, the strip's end margin becomes 40 dp.
        if (tabMore) {//显示更多按钮
            categoryMenu.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tabIndicator.getLayoutParams();
            params.setMarginEnd(ResUtils.dp2pxInSize(40));
            tabIndicator.setLayoutParams(params);
        }
        // The pager gets its adapter and is linked to the strip before tabCheckedPos is selected.
        fragmentPageAdapter = new BaseTemplateFragmentPagerAdapter(getChildFragmentManager(), tabItems, sharedViewModel);
        vpCategory.setAdapter(fragmentPageAdapter);
        tabIndicator.setupWithViewPager(vpCategory);
        vpCategory.setCurrentItem(tabCheckedPos);
        tabIndicator.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                addAction(pageType, "tabclick", getIDKv(), new KV("tabtag", tab.getText().toString()));
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        vpCategory.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page switch copies the page fragment's tags and checked index into this tag
                // row, fading the row out when the page has no tags. It also points the filter
                // helper at that fragment, with that fragment's own filter params.
                BaseListFragment fragment = (BaseListFragment) fragmentPageAdapter.getFragment(position);
                //处理tag
                tagItems = fragment.getTagItems();
                if (tagItems == null || tagItems.size() == 0) {
                    hideTags(true);
                    if (channelTagListAdapter != null) {
                        // Index -1 leaves no tag checked; buildFeedRequest adds the shared tag
                        // only when its index is 0 or more.
                        channelTagListAdapter.setCurIndex(-1);
                    }
                } else {
                    hideTags(false);
                    int curIndex = fragment.getTagCheckedPos();
                    channelTagListAdapter.setNewData(tagItems);
                    channelTagListAdapter.resetIndex(curIndex);
                }

                //处理filter
                FilterParams filterParams = fragment.getFilterParams();
                if (filterParams != null && filterHelper != null) {
                    filterHelper.refreshFilterParams(filterParams);
                    filterHelper.setFilterListener(fragment);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void addAction(String pageType, String action, KV... kvs) {
        // Child channels send no reports through this method.
        if (channelInfo.isRoot()) {
            Report.INSTANCE.addAction(pageType, action, kvs);
        }
    }

    @Override
    public void initTags() {
        channelTagListAdapter = new ChannelTagListAdapter(tagItems);
        // With shared tags, the adapter is handed to sharedViewModel, and buildFeedRequest reads
        // the shared adapter's current tag for every request.
        if (sharedViewModel.useSharedTag()) {
            sharedViewModel.setTagListAdapter(channelTagListAdapter);
        }
        rvTag.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTag.setAdapter(channelTagListAdapter);
        channelTagListAdapter.setCurIndex(tagCheckedPos);
        rvTag.scrollToPosition(tagCheckedPos);

        channelTagListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tag click checks the tag, stores its position in the current page fragment
                // (this fragment when there are no tabs) and refreshes that fragment, then reports
                // the tag name.
                channelTagListAdapter.setCurIndex(position);
                BaseListFragment fragment = getCurFragment();
                fragment.setTagCheckedPos(position);
                fragment.refreshData();
                addAction(pageType, "labelclick", getIDKv(), new KV("labelname", channelTagListAdapter.getItem(position).getName()));
            }
        });

        // Runs 100 ms later so rvTag has been laid out and its height can be read. Only the
        // shared-tag case with no tags of its own borrows the checked tab's tags. In every other
        // case, the row is hidden only when there are no tags.
        rvFeed.postDelayed(new Runnable() {
            @Override
            public void run() {
                tagViewHeight = rvTag.getHeight();
                if (tagItems == null && getFragmentSharedViewModel().useSharedTag()
                        && fragmentPageAdapter != null && fragmentPageAdapter.getCount() > 0) {
                    BaseListFragment fragment = (BaseListFragment) fragmentPageAdapter.getFragment(tabCheckedPos);
                    tagItems = fragment.getTagItems();
                    channelTagListAdapter.setNewData(tagItems);
                    if (tagItems == null || tagItems.size() == 0) {
                        rvTag.setVisibility(View.GONE);
                    }
                } else if (tagItems == null || tagItems.size() == 0) {
                    rvTag.setVisibility(View.GONE);
                }
            }
        }, 100);

    }

    @Override
    public void initFilter() {
        filters.filterContainer = filterContainer;
        // Maps the clicked filter's field, lower-cased, to a report action. The fields hot, time,
        // region, nearby and vertical each have one; any other field reports an empty action
        // string.
        filters.setOnFilterClickListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                String action = "";
                String field = channelInfo.getFilters().get(integer).getField().toLowerCase();
                switch (field) {
                    case "hot":
                        action = "hotcontrolclick";
                        break;
                    case "time":
                        action = "timecontrolclick";
                        break;
                    case "region":
                        action = "localecontrolclick";
                        break;
                    case "nearby":
                        action = "nearbycontrolclick";
                        break;
                    case "vertical":
                        action = "childrencontrolclick";
                        break;
                }
                addAction(pageType, action, getIDKv());

                return null;
            }
        });
        // Without filters of its own, the widget is hidden and the shared filter helper, which may
        // be null, is reused; setup ends there.
        if (channelInfo.getFilters() == null) {
            filters.setVisibility(View.GONE);
            filterHelper = sharedViewModel.getFilterHelper();
            return;
        }
        filterHelper = new FilterHelper(this, filters, channelInfo.getFilters());
        filterHelper.buildFilter();
        // After 500 ms, the helper's listener goes to the checked tab fragment, or to this
        // fragment when there are no tabs.
        filters.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragmentPageAdapter != null && fragmentPageAdapter.getCount() > 0) {
                    filterHelper.setFilterListener((BaseListFragment) fragmentPageAdapter.getFragment(tabCheckedPos));
                } else {
                    filterHelper.setFilterListener(CategoryChannelFragment.this);
                }
            }
        }, 500);


        // A preset city becomes both the default city and the current city.
        if (channelInfo.getPresetCity() != null) {
            filterHelper.setDefaultCity(channelInfo.getPresetCity());
            filterHelper.setCity(channelInfo.getPresetCity());
        }
        // The first helper stored in the shared slot stays there; later helpers are not stored.
        if (sharedViewModel.getFilterHelper() == null) {
            sharedViewModel.setFilterHelper(filterHelper);
        }

        // Adds 40 dp to the top margin of the refresh layout when there are no tabs, and of the
        // pager otherwise. Example: a top margin of 8 dp becomes 48 dp.
        if (tabItems == null || tabItems.size() == 0) {
            ConstraintLayout.LayoutParams contentParams = (ConstraintLayout.LayoutParams) refreshLayout.getLayoutParams();
            contentParams.setMargins(contentParams.leftMargin, contentParams.topMargin + ResUtils.dp2pxInOffset(40),
                    contentParams.rightMargin, contentParams.bottomMargin);
            refreshLayout.setLayoutParams(contentParams);
        } else {
            ConstraintLayout.LayoutParams contentParams = (ConstraintLayout.LayoutParams) vpCategory.getLayoutParams();
            contentParams.setMargins(contentParams.leftMargin, contentParams.topMargin + ResUtils.dp2pxInOffset(40),
                    contentParams.rightMargin, contentParams.bottomMargin);
            vpCategory.setLayoutParams(contentParams);
        }
    }

    //描述：初始化Feed列表
    @Override
    public void initFeed() {
        // With hideFeed, the list is hidden and the rest of the feed setup is skipped.
        if (hideFeed) {
            rvFeed.setVisibility(View.GONE);
            return;
        }
        // The refresh layout's own load-more is off; paging down runs through the adapter's
        // load-more listener set in initFeedAdapter. The onLoadMore callback still returns while a
        // load is in progress.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (categoryChannelFeedAdapter.isLoading())
                    return;
                getFeedData(false, false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull during an up-fetch is ignored. Otherwise up-fetch is switched off until a
                // refresh response turns it back on. When isRefresh is false, the pull loads the
                // next history page instead of refreshing, and isUserFetchUp lets the history
                // observer toast when none is left.
                if (categoryChannelFeedAdapter != null) {
                    if (categoryChannelFeedAdapter.isUpFetching()) {
                        return;
                    }
                    categoryChannelFeedAdapter.setUpFetchEnable(false);
                }

                if (!isRefresh) {
                    isUserFetchUp = true;
                }

                getFeedData(isRefresh, !isRefresh);
            }
        });
        // Settings come from the channel first and fall back to shared state: filter helper,
        // default filter params, feed URL and feed style. bannerStyle comes only from the shared
        // template.
        if (filterHelper == null) {
            filterHelper = sharedViewModel.getFilterHelper();
        }
        if (filterHelper != null && filterParams == null) {
            filterParams = filterHelper.generateDefaultParams();
        }
        if (sharedViewModel.getSharedTemplateInfo() != null) {
            bannerStyle = sharedViewModel.getSharedTemplateInfo().getBanner().getStyle();
        }
        if (channelInfo != null && channelInfo.getFeeds() != null) {
            feedUrl = channelInfo.getFeeds().getSource();
            feedStyle = channelInfo.getFeeds().getStyle();
        }
        if (feedUrl == null && sharedViewModel.getSharedTemplateInfo() != null) {
            feedUrl = sharedViewModel.getSharedTemplateInfo().getFeeds().getSource();
        }
        if (feedStyle == null && sharedViewModel.getSharedTemplateInfo() != null) {
            feedStyle = sharedViewModel.getSharedTemplateInfo().getFeeds().getStyle();
        }

        rvFeed.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The divider uses the default colour, or the feed style's timeline colour at alpha 77 of
        // 255, about 30 percent opaque. Example: #3366FF becomes ARGB 77, 51, 102, 255.
        int dividerColor = ResUtils.getColor(R.color.color_3975f6_ALPHA);
        if (feedStyle != null) {
            int color = Color.parseColor(feedStyle.getTimelineColor());
            dividerColor = Color.argb(77, Color.red(color), Color.green(color), Color.blue(color));
        }

        TemplateChannelItemDecoration itemDecoration = new TemplateChannelItemDecoration(ResUtils.dp2pxInOffset(1), dividerColor,
                ResUtils.dp2pxInOffset(13), ResUtils.dp2pxInOffset(20), ResUtils.dp2pxInOffset(24));
        rvFeed.addItemDecoration(itemDecoration);

        // remindHelper gets a scroll listener on the feed list.
        remindHelper.addFeedScrollListener(rvFeed);
    }

    @Override
    public void refreshData() {
        // With isRefresh true, autoRefresh leads to onRefresh, which requests page 1 from start
        // time 0. Nothing happens before the view is bound.
        if (refreshLayout != null) {
            isRefresh = true;
            refreshLayout.setEnableRefresh(true);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void refreshFilterParams() {
        // When this fragment shows its own feed, new filters only trigger refreshData. Otherwise,
        // every child fragment the pager adapter has created gets fresh default params. The
        // visible one, whose key equals the current item, refreshes now; the others only get the
        // force-refresh flag.
        if (!hideFeed) {
            refreshData();
        } else {
            if (fragmentPageAdapter != null) {
                SparseArray<Fragment> fragments = fragmentPageAdapter.getMFragments();
                for (int i = 0; i < fragments.size(); i++) {
                    BaseListFragment fragment = (BaseListFragment) fragments.valueAt(i);
                    fragment.setFilterParams(filterHelper.generateDefaultParams());
                    if (fragments.keyAt(i) == vpCategory.getCurrentItem()) {
                        fragment.refreshData();
                    } else {
                        fragment.setForceRefresh(true);
                    }
                }
            }
        }
    }

    private void initFeedAdapter() {
        // Every bind of a type-1 card sends a show report, so a card scrolled back into view is
        // reported again. The position value is category_, the item's channel name, an underscore,
        // and the checked tab's title, or null without tabs. Tag IDs are joined with commas, so 3
        // and 8 give 3,8.
        categoryChannelFeedAdapter = new CategoryChannelFeedAdapter(null, feedStyle, bannerStyle) {
            @Override
            protected void convert(FeedViewHolder helper, TemplateFeedWrapper<FeedItem> templateFeedWrapper) {
                super.convert(helper, templateFeedWrapper);
                if (templateFeedWrapper.getType() == 1) {
                    Report.INSTANCE.addAction("activecard", "show",
                            new KV("activeID", templateFeedWrapper.getItem().getId() + ""),
                            new KV("kindID", templateFeedWrapper.getItem().getChannelCode()),
                            new KV("position", "category_" + templateFeedWrapper.getItem().getChannelName()
                                    + "_" + (tabItems == null || tabItems.isEmpty() ? "null" : tabItems.get(tabCheckedPos).getTitle())),
                            new KV("tagID", StringUtils.joinSeparator(CollectionsKt.map(templateFeedWrapper.getItem().getRelatedCommonTagIds(), new Function1<Long, String>() {
                                @Override
                                public String invoke(Long aLong) {
                                    return aLong + "";
                                }
                            }), ",")));
                }
            }
        };

        rvFeed.setAdapter(categoryChannelFeedAdapter);
        // Clicks are handled in two places. This touch listener handles the leaderboard, remind
        // and header children and whole-item clicks, while the adapter's child-click listener
        // further down handles the load-row button.
        rvFeed.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
                TemplateFeedWrapper wrapper = categoryChannelFeedAdapter.getData().get(position);
                FeedItem item = (FeedItem) wrapper.getItem();
                // The leaderboard report uses a home_ position, unlike the category_ position used
                // for card shows and clicks.
                if (view.getId() == R.id.layout_leaderboard) {
                    Report.INSTANCE.addAction("activecard", "boardclick",
                            new KV("activeID", item.getId() + ""),
                            new KV("kindID", item.getChannelCode()),
                            new KV("position", "home_" + item.getChannelName()),
                            new KV("tagID", StringUtils.joinSeparator(CollectionsKt.map(item.getRelatedCommonTagIds(), new Function1<Long, String>() {
                                @Override
                                public String invoke(Long aLong) {
                                    return aLong + "";
                                }
                            }), ",")),
                            new KV("boardID", item.getBoard().getBoardId()+""));
                    SchemeHandler.getInstance().handleLink(item.getBoard().getAction(), true, 22);
                } else if (view.getId() == R.id.btn_remind) {
                    // An existing remind is removed. A new remind whose activity time has
                    // YEAR_LONG accuracy goes through saveSpecialRemind, and any other through
                    // saveRemind. Results come back through the remind observers registered in
                    // onCreate.
                    if (item.isHasRemind()) {
                        remindHelper.removeRemind(item, adapter, position);
                    } else if (item.getActivityTime().isAccuracy("YEAR_LONG")) {
                        remindHelper.saveSpecialRemind(item, adapter, position);
                    } else {
                        remindHelper.saveRemind(item, adapter, position);
                    }

                    // The remind button is disabled for 1000 ms after each tap, so repeated taps
                    // in that window are not handled.
                    view.setEnabled(false);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setEnabled(true);
                        }
                    }, 1000);
                } else if (view.getId() == R.id.iv_header_avatar || view.getId() == R.id.tv_header_title) {
                    SchemeHandler.getInstance().handleLink(item.getHeader().getAction(), true, 22);
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TemplateFeedWrapper wrapper = (TemplateFeedWrapper) categoryChannelFeedAdapter.getData().get(position);
                // Only wrappers whose item type is 1 report the click and open their action link;
                // other rows ignore item clicks.
                if (wrapper.getItemType() == 1) {
                    FeedItem item = (FeedItem) wrapper.getItem();
                    Report.INSTANCE.addAction("activecard", "click",
                            new KV("activeID", item.getId() + ""),
                            new KV("kindID", item.getChannelCode()),
                            new KV("position", "category_"
                                    + ((FeedItem) wrapper.getItem()).getChannelName() + "_" + (tabItems == null || tabItems.isEmpty() ? "null" : tabItems.get(tabCheckedPos).getTitle())),
                            new KV("tagID", StringUtils.joinSeparator(CollectionsKt.map(item.getRelatedCommonTagIds(), new Function1<Long, String>() {
                                @Override
                                public String invoke(Long aLong) {
                                    return aLong + "";
                                }
                            }), ",")));
                    String action = item.getAction();
                    SchemeHandler.getInstance().handleLink(action, true, 22);
                }
            }

        });

        categoryChannelFeedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TemplateFeedWrapper<FeedItem> wrapper = categoryChannelFeedAdapter.getData().get(position);
                // In the auto-load layout, the load row is replaced by its cached collapsed items.
                // Otherwise its position is kept in specialFeedPos. Cached items are inserted
                // there, pushing the row down, and then cleared so the next tap goes to the
                // server. The row itself is removed first when specialPages is below 2; for
                // example, with specialPages 1 the items take its place. With no cached items,
                // getSpecialFeedData requests the next special page.
                if (view.getId() == R.id.btn_load) {
                    List<TemplateFeedWrapper<FeedItem>> moreWrapper = wrapper.getCollapseItems();
                    if (Convention.isFeedCollapseAutoLoad(feedStyle.getLayout())) {
                        categoryChannelFeedAdapter.remove(position);
                        categoryChannelFeedAdapter.addData(position, moreWrapper);
                    } else {
                        specialFeedPos = position;
                        if (moreWrapper != null && moreWrapper.size() > 0) {
                            if (specialPages < 2) {
                                categoryChannelFeedAdapter.remove(position);
                            }

                            wrapper.setCollapseItems(null);
                            categoryChannelFeedAdapter.addData(position, moreWrapper);
                        } else {
                            getSpecialFeedData();
                        }
                    }
                }
            }
        });

        // Up-fetch starts disabled; the refresh observer enables it for a current-query list. 10
        // is passed to the adapter as its up-fetch start position. onUpFetch marks up-fetching
        // before requesting the next history page, so onRefresh and the history observer see it
        // running.
        categoryChannelFeedAdapter.setUpFetchEnable(false);
        categoryChannelFeedAdapter.setStartUpFetchPosition(10);
        categoryChannelFeedAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                categoryChannelFeedAdapter.setUpFetching(true);
                getFeedData(false, true);
            }
        });
        // Load-more starts enabled, with a preload number of 5, and each request asks
        // buildFeedRequest for curPage + 1.
        categoryChannelFeedAdapter.setEnableLoadMore(true);
        categoryChannelFeedAdapter.setPreLoadNumber(5);
        categoryChannelFeedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getFeedData(false, false);
            }
        }, rvFeed);
    }

    @Override
    public void lazyInit() {
        // Unless the feed is hidden, this enables a full refresh and runs autoRefresh through
        // post, which leads to onRefresh requesting page 1.
        if (!hideFeed) {
            isRefresh = true;
            refreshLayout.setEnableRefresh(true);
            post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
        }

    }

    private BaseListFragment getCurFragment() {
        // Without tabs, this fragment is its own current page, so tag clicks refresh it directly.
        if (fragmentPageAdapter != null && fragmentPageAdapter.getCount() > 0) {
            return (BaseListFragment) fragmentPageAdapter.getFragment(vpCategory.getCurrentItem());
        } else {
            return this;
        }
    }

    protected void getFeedData(boolean refresh, boolean history) {
        // A refresh starts history over: curHistoryPage 0 makes the first history request ask for
        // page 1. curPage is not reset here because a refresh always sends page 1 and the refresh
        // observer stores the returned page.
        if (refresh) {
            curHistoryPage = 0;
        }
        channelFeedViewModel.getChannelFeed(feedUrl, buildFeedRequest(refresh, history, curPage, curHistoryPage), refresh, history);
    }

    private void getSpecialFeedData() {
        // Only the first extend source is used, and nothing is sent when there is none. The page
        // is curSpecialPage + 1, so after a refresh resets it to 1, the first tap asks for page 2.
        List<String> urls = sharedViewModel.getSharedTemplateInfo().getFeeds().getExtendSources();
        if (urls != null && urls.size() > 0) {
            channelFeedViewModel.getChannelSpecialFeed(urls.get(0), buildFeedRequest(false, false, curSpecialPage, 0));
        }
    }

    /**
     * Example: a refresh sends page 1 with start time 0 and the channel's banner flag. A history
     * load with historyPage 2 sends page 3, end time curFeedTimestamp, history on and banner off.
     * A next-page load with page 4 sends page 5, start time curFeedTimestamp and banner off.
     */
    protected FeedRequest buildFeedRequest(boolean refresh, boolean history, int page, int historyPage) {
        FeedRequest.RequestBuilder requestBuilder = new FeedRequest.RequestBuilder();
        // Channel-level requests choose the order from the channel code, and category-level
        // requests from the current category's special label. A special-hot value sorts by
        // IMPORTANCE, and anything else by TIME.
        if (Convention.isChannel(channelInfo.getLevel())) {
            if (Convention.isSpecialHot(channelInfo.getCode())) {
                requestBuilder.setFilterOption("IMPORTANCE");
            } else {
                requestBuilder.setFilterOption("TIME");
            }

            if (!Convention.isSpecialAll(channelInfo.getCode())) {
                Convention.isSpecialHot(channelInfo.getCode());
            }

        } else if (Convention.isCategory(channelInfo.getLevel())) {
            if (Convention.isSpecialHot(channelInfo.getCurCategory().getSpecialLabel())) {
                requestBuilder.setFilterOption("IMPORTANCE");
            } else {
                requestBuilder.setFilterOption("TIME");
            }

            if (!Convention.isSpecialAll(channelInfo.getCurCategory().getSpecialLabel())) {
                Convention.isSpecialHot(channelInfo.getCurCategory().getSpecialLabel());
            }
        }

        // The fragment's own tag row adds its checked tag when the tag ID is positive; the shared
        // tag row, applied after the filters, can replace it.
        if (channelTagListAdapter != null) {
            Tag curTag = channelTagListAdapter.getCurTag();
            if (curTag != null && curTag.getId() > 0) {
                requestBuilder.setTag(curTag.getName());
            }
        }

        boolean showBanner = channelInfo.isShowBanner();
        if (refresh) {
            requestBuilder.setStartTime(0);
        } else if (history) {
            requestBuilder.setEndTime(curFeedTimestamp);
        } else {
            requestBuilder.setStartTime(curFeedTimestamp);
        }
        // The time option is set before filterHelper.parseRequest runs, and the builder that call
        // returns replaces the current one.
        requestBuilder.setTimeOption("ALL_TIME");
        requestBuilder.setShowBanner(showBanner);
        if (refresh) {
            requestBuilder.setPage(1);
        } else {
            if (history) {//加载历史新闻下一页
                requestBuilder.setPage(historyPage + 1);
                requestBuilder.setHistory(true);
                requestBuilder.setShowBanner(false);
            } else {//加载下一页
                requestBuilder.setPage(page + 1);
                requestBuilder.setShowBanner(false);
            }

        }

        if (filterHelper != null) {
            requestBuilder = filterHelper.parseRequest(requestBuilder, filterParams);
        }
        ChannelTagListAdapter channelTagListAdapter = sharedViewModel.getTagListAdapter();
        // The shared tag is used only when the shared row has items, a checked index of 0 or more,
        // and a tag ID above 0.
        if (channelTagListAdapter != null && channelTagListAdapter.getItemCount() > 0) {
            if (channelTagListAdapter.getCurIndex() >= 0 && channelTagListAdapter.getCurTag().getId() > 0) {
                requestBuilder.setTag(sharedViewModel.getTagListAdapter().getCurTag().getName());
            }
        }

        requestBuilder.setFigureId(channelInfo.getFigureId());

        return requestBuilder.build();
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // On request code 101 with result 1, the returned tab is looked up by id in tabItems. A
        // match is selected in the pager; otherwise the tab is appended.
        if (requestCode == 101 && resultCode == 1) {
            if (data != null) {
                UiTabItem tabItem = (UiTabItem) data.getSerializable("intent_param_1");
                if (tabItem != null) {
                    int index = -1;
                    for (int i = 0; i < tabItems.size(); i++) {
                        UiTabItem temp = tabItems.get(i);
                        if (tabItem.getId() == temp.getId()) {
                            index = i;
                            break;
                        }
                    }

                    if (index >= 0) {
                        vpCategory.setCurrentItem(index);
                    } else {
                        addTab(tabItem);
                    }
                }
            }
        }
    }

    private void addTab(UiTabItem tabItem) {
        // Appends the tab, notifies the pager adapter and selects the new tab; with 4 tabs, it
        // lands at index 4.
        tabItems.add(tabItem);
        fragmentPageAdapter.notifyDataSetChanged();
        vpCategory.setCurrentItem(tabItems.size() - 1);
    }


    @Override
    public int getTopBarId() {
        return R.id.topbar_area;
    }

    @Override
    public int getTabId() {
        return R.id.tab_indicator;
    }

    @Override
    public int getFilterId() {
        return R.id.filters;
    }

    @Override
    public int getFeedId() {
        return R.id.rv_feed;
    }

    @Override
    public int getTagId() {
        return R.id.rv_tag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.all_future_category_fragment_1;
    }


    @Override
    public int getErrorId() {
        return 0;
    }

    @Override
    public void onFilterAction(int position) {
        // Hidden feeds ignore the action. When this fragment is not resumed, the change only sets
        // the force-refresh flag and nothing is requested now; when resumed, it refreshes at once.
        if (!hideFeed) {
            if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                setForceRefresh(true);
                return;
            }
            doRefresh();
        }
    }

    protected void doRefresh() {
        // Same steps as refreshData, without the null check on refreshLayout.
        isRefresh = true;
        refreshLayout.setEnableRefresh(true);
        refreshLayout.autoRefresh();
    }

    public void setEnableHistory(boolean enableHistory) {
        this.enableHistory = enableHistory;
    }

    @OnClick({R.id.category_menu, R.id.btn_refresh})
    public void onViewClicked(View view) {
        // Only the refresh button acts: it refreshes and hides the network error panel. A category
        // menu click reaches this method and does nothing here.
        if (view.getId() != R.id.category_menu && view.getId() == R.id.btn_refresh) {
            doRefresh();
            netError.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // An open filter panel is collapsed and consumes the back press. Otherwise the exit is
        // reported, and false lets the default back handling continue.
        if (filters.collapseFilter()) {
            return true;
        }
        addAction(pageType, "returnclick", getIDKv());
        return false;
    }


    private void hideTags(boolean hide) {
        // beginDelayedTransition is called before the constraint set is applied, so the tag row's
        // visibility change animates as a 200 ms fade instead of changing at once.
        ConstraintSet set = new ConstraintSet();
        set.clone(topArea);
        if (hide) {
            set.setVisibility(R.id.rv_tag, View.GONE);
        } else {
            set.setVisibility(R.id.rv_tag, View.VISIBLE);
        }
        Transition transition = new Fade();
        transition.setDuration(200);
        TransitionManager.beginDelayedTransition(topArea, transition);
        set.applyTo(topArea);
    }

    /**
     * Runs on the main thread and only updates age and student classes in the existing
     * filterParams. It starts no request, so the new values go out with the next one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRefreshFilter eventRefreshFilter) {
        if (filterParams != null) {
            filterParams.setAge(eventRefreshFilter.age);
            filterParams.setStudentClasses(eventRefreshFilter.studentClass);
        }
    }

    /**
     * This handler and the one for RemindRemoveAction use EventBus's default posting thread mode,
     * so they run on the poster's thread, and they only set the force-refresh flag.
     */
    @Subscribe
    public void onEvent(ForceRefreshAction action) {
        setForceRefresh(true);
    }

    @Subscribe
    public void onEvent(RemindRemoveAction action) {
        setForceRefresh(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
