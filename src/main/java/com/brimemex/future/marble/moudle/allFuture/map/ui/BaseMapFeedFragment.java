/*
 * Shows a channel's activity feed as a vertical timeline list that pages forward in time, loads
 * history upward, and reports the top visible item's date to a parent calendar. Channel, style and
 * start time come from the fragment arguments in onCreate. initView and initData then wire the
 * adapter and the view-model observers. Every fetch goes through getFeedData and buildFeedRequest,
 * which share the page counters and the curFeedTimestamp anchor. Refresh, load-more, history and
 * collapsed "special" results come back on separate LiveData streams, and each stream merges its
 * result into the one adapter. Remind changes arrive both from the remind view model and from
 * EventBus events, and both update the same adapter rows.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.haibin.calendarview.Calendar;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBase;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject;
import com.brimemex.future.marble.moudle.allFuture.common.event.FollowRefreshAction;
import com.brimemex.future.marble.moudle.allFuture.common.event.ForceRefreshAction;
import com.brimemex.future.marble.moudle.allFuture.common.event.RemindAddAction;
import com.brimemex.future.marble.moudle.allFuture.common.event.RemindRemoveAction;
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureH5Activity;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.myview.MyLinearLayoutManager;
import com.brimemex.future.marble.moudle.allFuture.common.report.KV;
import com.brimemex.future.marble.moudle.allFuture.common.report.Report;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;
import com.brimemex.future.marble.moudle.allFuture.home.calendar.util.CalendarUtil;
import com.brimemex.future.marble.moudle.allFuture.home.feed.calendarinterface.CalendarInterface;
import com.brimemex.future.marble.moudle.allFuture.map.recycler.SpecialMapListAdapter;
import com.brimemex.future.marble.moudle.allFuture.remind.AddRemindResult;
import com.brimemex.future.marble.moudle.allFuture.remind.BaseRemindHelper;
import com.brimemex.future.marble.moudle.allFuture.template.ChannelFeedViewModel;
import com.brimemex.future.marble.moudle.allFuture.template.TemplateChannelItemDecoration;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper.Convention;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The adapter comes from createAdapter, which subclasses must supply. Paging state lives in fields
 * here, and the parent fragment, if it implements CalendarInterface, is told which date the list
 * is showing.
 */
@kotlin.Deprecated(message = "CardFeedFragment替代了")
public class BaseMapFeedFragment extends FutureSupportFragment {

    /**
     * Created in initData, so any fetch before initData would hit a null view model.
     */
    protected ChannelFeedViewModel channelFeedViewModel;

    @BindView(R.id.rv_feed)
    RecyclerView rvFeed;

    @BindView(R.id.net_error)
    LinearLayout netError;

    @BindView(R.id.no_data)
    LinearLayout noData;

    @BindView(R.id.no_data_desc)
    TextView noDataDesc;
    @BindView(R.id.no_data_icon)
    ImageView noDataIcon;
    @BindView(R.id.no_data_tip)
    TextView noDataTip;

    /**
     * Base path for the main feed request, taken from the channel's feeds source in initFeed or
     * resetAll.
     */
    protected String feedUrl;
    FeedInfo.FeedStyle feedStyle;
    BannerInfo.BannerStyle bannerStyle;
    SpecialMapListAdapter specialMapListAdapter;

    /**
     * Page name passed to Report for card and remind click events; subclasses may override it.
     */
    protected String pageType = "mappage";

    private BaseRemindHelper remindHelper;

    /**
     * Initialised in the constructor to CalendarUtil's current calendar and changed only through
     * setCurrentCalendar.
     */
    private Calendar currentCalendar;


    private Channel channel;

    /**
     * Read from the arguments. Compared with selectTimestamp to decide whether a refresh starts at
     * time 0 and whether a history load follows it.
     */
    private long startTimestamp;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Last loaded page of the forward feed, the history feed and the special feed. Load-more and
     * history requests ask for one past the stored value, and a refresh asks for page 1.
     */
    private int curPage = 1, curHistoryPage = 0, curSpecialPage = 1;

    /**
     * Special total pages from the last refresh. Below 2, expanding cached collapse items also
     * removes the load button row.
     */
    protected int specialPages;

    /**
     * Server timestamp from the last refresh, or -1 until one arrives. Load-more uses it as the
     * start time and history uses it as the end time.
     */
    protected long curFeedTimestamp = -1;
    private long selectTimestamp = -1;

    /**
     * Adapter index of the row whose load button was tapped. History prepends shift it so special
     * results still land at that row.
     */
    protected int specialFeedPos;

    /**
     * When false, getFeedData ignores history requests and a refresh never starts an automatic
     * history load.
     */
    protected boolean enableHistory = true;

    /**
     * Set only by a user drag and cleared by refreshData, so programmatic scrolls after a refresh
     * do not move the parent calendar.
     */
    private boolean needScroll = false;

    /**
     * Consumed once in onResume, so a refresh asked for while hidden runs when the fragment is
     * visible again.
     */
    private boolean needRefresh = false;

    public BaseMapFeedFragment() {
        this.currentCalendar = CalendarUtil.INSTANCE.getCurrentCalendar();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // The channel is dereferenced right below, so any non-null arguments must carry a
            // channel with feeds and a feed style.
            channel = (Channel) data.getSerializable("fragment_arg_1");

            // 替换颜色
            channel.getFeeds().getStyle().setTimelineColor("#22C09F");
            startTimestamp = data.getLong("fragment_arg_2");
        }

        // Created here rather than in initData because the click handlers and the remind observers
        // both use this helper.
        remindHelper = BaseRemindHelper.from(this);

        // Registered in onCreate and unregistered in onDestroyView.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        // initFeed must run first, because the scroll listener below calls updateCalendar, which
        // reads the adapter it creates.
        initFeed();
        rvFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Only a finger drag arms calendar syncing; a fling or a scrollToPosition
                    // alone does not set the flag.
                    needScroll = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (needScroll) {
                    // The cast holds because initFeed always installs a MyLinearLayoutManager.
                    MyLinearLayoutManager layoutManager = (MyLinearLayoutManager) rvFeed.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    // The first fully visible row decides the calendar date. It is -1 when no row
                    // is fully visible, and updateCalendar then finds no item.
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    updateCalendar(position);
                }
            }
        });
    }

    /**
     * True while dragging or settling, so callers can hold off changes that would fight the user's
     * scroll.
     */
    public boolean isScrolling() {
        return rvFeed.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    public void setSelectTimestamp(long selectTimestamp) {
        this.selectTimestamp = selectTimestamp;
    }

    public long getSelectTimestamp() {
        return selectTimestamp;
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    public void setCurrentCalendar(Calendar currentCalendar) {
        this.currentCalendar = currentCalendar;
    }

    public void refreshData() {
        // Disarms calendar syncing until the next drag, then re-enables up-fetch and load-more
        // before asking for page 1.
        needScroll = false;
        specialMapListAdapter.setUpFetchEnable(true);
        specialMapListAdapter.setEnableLoadMore(true);
        getFeedData(true, false);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset before refreshData so a refresh that triggers another pause and resume does not
        // loop.
        if (needRefresh) {
            needRefresh = false;
            refreshData();
        }
    }

    private void initFeed() {
        if (channel != null && channel.getBanner() != null) {
            bannerStyle = channel.getBanner().getStyle();
        }
        if (channel != null && channel.getFeeds() != null) {
            feedUrl = channel.getFeeds().getSource();
            feedStyle = channel.getFeeds().getStyle();
        }

        // Installed before the adapter is created, because the scroll listener casts this manager
        // back.
        rvFeed.setLayoutManager(new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Fallback timeline colour, used only when the channel has no feed style.
        int lineColor = ResUtils.getColor(R.color.color_3975f6_ALPHA);

        if (feedStyle != null) {
            // onCreate overwrote the timeline colour with a fixed hex string, so parseColor gets a
            // valid value here.
            int color = Color.parseColor(feedStyle.getTimelineColor());
            // Same hue with alpha 77 out of 255, about 30% opacity; a colour with red 34, green
            // 192 and blue 159 becomes a faint line in that colour.
            lineColor = Color.argb(77, Color.red(color), Color.green(color), Color.blue(color));
            feedStyle.setNodePage(true);

        }
        // All sizes are in dp and converted to pixels: 1 for the line width, then 13, 20 and 24
        // for the decoration's offsets.
        TemplateChannelItemDecoration templateChannelItemDecoration = new TemplateChannelItemDecoration(ResUtils.dp2pxInOffset(1.0F), lineColor, ResUtils.dp2pxInOffset(13.0F), ResUtils.dp2pxInOffset(20.0F), ResUtils.dp2pxInOffset(24.0F));
        rvFeed.addItemDecoration(templateChannelItemDecoration);

        initFeedAdapter();
    }

    /**
     * Hook for subclasses. The base returns null, and every later use of specialMapListAdapter
     * needs a real adapter, so a subclass must override this.
     */
    protected SpecialMapListAdapter createAdapter(List<?> feedInfoList, FeedInfo.FeedStyle feedStyle, BannerInfo.BannerStyle bannerStyle) {
        return null;
    }

    private void initFeedAdapter() {
        // Starts with no data; the first refresh fills it through setNewData.
        specialMapListAdapter = createAdapter(null, feedStyle, bannerStyle);
        rvFeed.setAdapter(specialMapListAdapter);
        rvFeed.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Position indexes the adapter's data list, and the cast to FeedItem assumes the
                // tapped child belongs to a feed card row.
                TemplateFeedWrapper wrapper = specialMapListAdapter.getData().get(position);
                FeedItem feedItem = (FeedItem) wrapper.getItem();

                if (view.getId() == R.id.layout_leaderboard) {
                    AllFutureH5Activity.actionStartList(_mActivity, feedItem.getChannelCode(), feedItem.getBoard().getBoardId(), 0);
                } else if (view.getId() == R.id.btn_remind) {
                    // Three cases: an existing remind is removed, a year-long activity gets a
                    // special remind, and any other activity gets a normal remind. Results come
                    // back through the remind LiveData observers in initData.
                    if (feedItem.isHasRemind()) {
                        remindHelper.removeRemind(feedItem, baseQuickAdapter, position);
                    } else if (feedItem.getActivityTime().isAccuracy("YEAR_LONG")) {
                        remindHelper.saveSpecialRemind(feedItem, baseQuickAdapter, position);
                    } else {
                        remindHelper.saveRemind(feedItem, baseQuickAdapter, position);
                    }
                    // Tag IDs are mapped to strings and joined so the event carries them as one
                    // value.
                    Report.INSTANCE.addAction(pageType, "cardremindclick", new KV("activeID", "" + feedItem.getId()), new KV("tagID", StringUtils.list2String(CollectionsKt.map(((FeedItem) wrapper.getItem()).getRelatedCommonTagIds(), l -> l + ""))));
                    // The button stays disabled for 1000 ms so a quick second tap cannot send a
                    // duplicate save or remove while the first is in flight.
                    view.setEnabled(false);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setEnabled(true);
                        }
                    }, 1000);
                } else if (view.getId() == R.id.iv_header_avatar || view.getId() == R.id.tv_header_title) {
                    // Avatar and title taps both open the header's action link.
                    SchemeHandler.getInstance().handleLink(feedItem.getHeader().getAction(), true, 22);
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                TemplateFeedWrapper wrapper = specialMapListAdapter.getData().get(position);

                // Only type 1 rows are feed cards with an action; taps on any other row type are
                // ignored.
                if (wrapper.getItemType() == 1) {
                    FeedItem feedItem = (FeedItem) wrapper.getItem();
                    Report.INSTANCE.addAction(pageType, "cardclick",
                            new KV("activeID", Long.toString(feedItem.getId())),
                            new KV("tagID", StringUtils.list2String(CollectionsKt.map(((FeedItem) wrapper.getItem()).getRelatedCommonTagIds(), l -> l + ""))));
                    String action = feedItem.getAction();
                    SchemeHandler.getInstance().handleLink(action, true, 22);
                }
            }
        });
        specialMapListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TemplateFeedWrapper<FeedItem> wrapper = specialMapListAdapter.getData().get(position);
                // Expands a collapsed group. In the auto-load layout the button row is swapped for
                // its stored items straight away.
                if (view.getId() == R.id.btn_load) {
                    List<TemplateFeedWrapper<FeedItem>> feedItemList = wrapper.getCollapseItems();
                    if (Convention.isFeedCollapseAutoLoad(feedStyle.getLayout())) {
                        specialMapListAdapter.remove(position);
                        specialMapListAdapter.addData(position, feedItemList);
                    } else {
                        // Stored so the feedSpecialLiveData and errorSpecialLiveData observers
                        // know which row to update or insert at.
                        specialFeedPos = position;
                        if (feedItemList != null && feedItemList.size() > 0) {
                            // With fewer than two special pages there is nothing more to fetch, so
                            // the button row goes. Otherwise it stays below the inserted items for
                            // the next page.
                            if (specialPages < 2) {
                                specialMapListAdapter.remove(position);
                            }
                            // Cleared so the next tap on this row fetches a page from the server
                            // instead of reinserting the same items.
                            wrapper.setCollapseItems(null);
                            specialMapListAdapter.addData(position, feedItemList);
                        } else {
                            // No cached items are left, so the next special page is requested; the
                            // result lands in feedSpecialLiveData.
                            getSpecialFeedData();
                        }
                    }


                }
            }
        });
        specialMapListAdapter.setUpFetchEnable(true);
        // Up-fetch fires when the list nears its top, within five rows; that is how history pages
        // are requested as the user scrolls upward.
        specialMapListAdapter.setStartUpFetchPosition(5);
        specialMapListAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                // Flagged as running before the request; the history and error observers clear the
                // flag when a result comes back.
                specialMapListAdapter.setUpFetching(true);
                getFeedData(false, true);
            }
        });
        specialMapListAdapter.setEnableLoadMore(true);
        // Subclasses learn the load-more state through this hook each time it changes.
        onEnableLoadMore(true);
        // Load-more fires five rows before the end, so the next forward page arrives before the
        // user reaches the bottom.
        specialMapListAdapter.setPreLoadNumber(5);
        specialMapListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getFeedData(false, false);
            }
        }, rvFeed);
    }


    @Override
    public void initData(View view, @Nullable Bundle savedInstanceState) {
        // Scoped to this fragment, so the view model and its LiveData outlive view recreation;
        // onDestroyView removes the observers registered with the fragment as owner.
        channelFeedViewModel = new ViewModelProvider(this).get(ChannelFeedViewModel.class);

        // Handles forward load-more pages. Parsed rows are appended at the end.
        channelFeedViewModel.feedLiveData.observe(this, new Observer<PageObject<FeedItem>>() {
            @Override
            public void onChanged(PageObject<FeedItem> feedItemPageObject) {
                List<TemplateFeedWrapper<FeedItem>> list = null;
                if (feedItemPageObject != null) {
                    // The first collapse-layout result goes through consumeSpecialFeedData until
                    // the view model marks collapse items consumed. Later pages use the plain or
                    // auto-load parser.
                    if (Convention.isFeedCollapse(feedStyle.getLayout()) && !channelFeedViewModel.collapseItemsConsumed) {
                        list = channelFeedViewModel.consumeSpecialFeedData(channelFeedViewModel.parseFeedItem(feedItemPageObject, false), feedItemPageObject);
                    } else if (Convention.isFeedCollapseAutoLoad(feedStyle.getLayout())) {
                        // The auto-load parser receives the current data, so it can take existing
                        // rows into account when building the new ones.
                        list = channelFeedViewModel.parseCollapseFeedAutoLoad(specialMapListAdapter.getData(), feedItemPageObject, true, false);
                    } else {
                        list = channelFeedViewModel.parseFeedItem(feedItemPageObject, false);
                    }
                    if (list != null && list.size() > 0) {
                        // The page counter advances only when rows were parsed. An empty page
                        // leaves curPage as it was, so the next load-more asks for that page
                        // again.
                        curPage = feedItemPageObject.getPage();
                    }
                    if (list != null) {
                        specialMapListAdapter.addData(list);
                    }

                }
                // The last page has been reached and the list is not empty: show the no-more
                // footer and stop load-more. An empty list gets no footer.
                if (feedItemPageObject != null && feedItemPageObject.getPage() >= feedItemPageObject.getTotalPages() && specialMapListAdapter.getData().size() > 0) {
                    addFooter();
                    specialMapListAdapter.setEnableLoadMore(false);
                    onEnableLoadMore(false);
                }


                // Both flags are cleared on every result, even a null one, so the adapter can
                // trigger its next load.
                specialMapListAdapter.loadMoreComplete();

                specialMapListAdapter.setUpFetching(false);
            }
        });
        // Handles page-1 refresh results and replaces the whole list.
        channelFeedViewModel.feedLiveDataRefresh.observe(this, new Observer<PageObject<FeedItem>>() {
            @Override
            public void onChanged(PageObject<FeedItem> feedItemPageObject) {
                specialMapListAdapter.setUpFetching(false);
                if (feedItemPageObject != null) {
                    LogUtils.d("HomeFeed", "refresh total elements = " + feedItemPageObject.getTotalElements() + " total pages =" + feedItemPageObject.getTotalPages());
                    // A refresh restarts special paging and moves the time anchor that later
                    // load-more and history requests use.
                    curSpecialPage = 1;
                    curFeedTimestamp = feedItemPageObject.getTimestamp();
                    // Drops the no-more footer from the previous data set; it is added again below
                    // if this refresh is already the last page.
                    specialMapListAdapter.removeAllFooterView();
                    List<TemplateFeedWrapper<FeedItem>> list = null;
                    // Parses only when either the main list or the special list has entries;
                    // otherwise list stays null and the adapter is cleared.
                    if ((feedItemPageObject.getList() != null && feedItemPageObject.getList().size() > 0) || (feedItemPageObject.getSpecialList() != null && feedItemPageObject.getSpecialList().size() > 0)) {
                        curPage = feedItemPageObject.getPage();
                        if (Convention.isFeedCollapse(feedStyle.getLayout()) && !channelFeedViewModel.collapseItemsConsumed) {
                            list = channelFeedViewModel.parseCollapseFeedItem(feedItemPageObject, false, true);
                            // Saved for the load-button handler, which uses it to decide whether
                            // the button row survives an expansion.
                            specialPages = feedItemPageObject.getSpecialTotalPages();
                        } else if (Convention.isFeedCollapseAutoLoad(feedStyle.getLayout())) {
                            list = channelFeedViewModel.parseCollapseFeedAutoLoad(null, feedItemPageObject, true, false);
                        } else {
                            list = channelFeedViewModel.parseFeedItem(feedItemPageObject, false);
                        }
                    }


                    // Hidden here even when the refresh is empty; the empty state is shown only by
                    // the history observer after history also comes back empty.
                    hideNoData();
                    if (list == null || list.size() == 0) {
                        specialMapListAdapter.setNewData(null);
                        specialMapListAdapter.setUpFetching(false);
                    }
                    specialMapListAdapter.setNewData(list);

                    if (feedItemPageObject.getPage() >= feedItemPageObject.getTotalPages() && specialMapListAdapter.getData().size() > 0) {
                        addFooter();
                        specialMapListAdapter.setEnableLoadMore(false);
                        onEnableLoadMore(false);

                    }

                    // Puts the user at the top of the fresh data before any history is prepended
                    // above it.
                    rvFeed.scrollToPosition(0);
                    // When the selected date is not before the start date and history is enabled,
                    // a history page follows 300 ms later, so earlier items appear above the
                    // refreshed ones.
                    if (selectTimestamp >= startTimestamp && enableHistory) {
                        // Flagged as running before the delay so the adapter does not start its
                        // own up-fetch during the wait.
                        specialMapListAdapter.setUpFetching(true);
                        rvFeed.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getFeedData(false, true);
                            }
                        }, 300);

                    }
                }

            }
        });


        // Both are protected hooks, so subclasses can replace how history and errors are handled.
        observeHistory();

        observeError();


        // Handles a fetched page of collapsed special items for the row at specialFeedPos.
        channelFeedViewModel.feedSpecialLiveData.observe(this, new Observer<PageObject<FeedItem>>() {
            @Override
            public void onChanged(PageObject<FeedItem> feedItemPageObject) {
                if (feedItemPageObject != null) {
                    curSpecialPage = feedItemPageObject.getPage();
                    List<TemplateFeedWrapper<FeedItem>> templateFeedWrapperList = channelFeedViewModel.parseCollapseFeedItemMore(feedItemPageObject);
                    // An empty page or the last page means no more to load, so the load button row
                    // is removed before the items go in.
                    if ((templateFeedWrapperList == null || templateFeedWrapperList.size() == 0) || feedItemPageObject.getPage() >= feedItemPageObject.getTotalPages()) {
                        specialMapListAdapter.remove(specialFeedPos);

                    }

                    if (templateFeedWrapperList != null && templateFeedWrapperList.size() > 0) {
                        // More pages remain, so the button row stays and its loading state is
                        // cleared for the next tap.
                        if (feedItemPageObject.getPage() < feedItemPageObject.getTotalPages()) {
                            specialMapListAdapter.getData().get(specialFeedPos).setLoading(false);
                            specialMapListAdapter.notifyItemChanged(specialFeedPos);
                        }
                        // Inserted at the button row's index, which pushes that row (if still
                        // present) below the new items.
                        specialMapListAdapter.addData(specialFeedPos, templateFeedWrapperList);

                    }

                }
            }
        });

        channelFeedViewModel.errorSpecialLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A failed special load only clears the spinner on the button row, so the user can
                // tap it again.
                specialMapListAdapter.getData().get(specialFeedPos).setLoading(false);
                specialMapListAdapter.notifyItemChanged(specialFeedPos);
            }
        });


        // Remind observers use the view lifecycle, so they detach with the view on their own,
        // unlike the feed observers.
        remindHelper.remindViewModel.getAddedRemindLiveData()
                .observe(getViewLifecycleOwner(), new Observer<AddRemindResult>() {
                    @Override
                    public void onChanged(AddRemindResult addRemindResult) {
                        if (addRemindResult.getBeans() != null) {
                            // Each saved remind updates the rows of the matching activity; the
                            // series flag is passed through to updateRelatedItem.
                            for (RemindBean bean : addRemindResult.getBeans()) {

                                remindHelper.updateRelatedItem(specialMapListAdapter,
                                        bean, addRemindResult.isSeries());
                            }
                        }
                    }
                });


        remindHelper.remindViewModel.getSaveRemindErrorLiveData()
                .observe(getViewLifecycleOwner(), new Observer<RemindSaveObject>() {
                    @Override
                    public void onChanged(RemindSaveObject remindSaveObject) {
                        // A failed save is handed back to the helper with the adapter so it can
                        // update the affected rows.
                        remindHelper.saveRemindFail(specialMapListAdapter, remindSaveObject);
                    }
                });

        remindHelper.remindViewModel.getRemovedRemindLiveData()
                .observe(getViewLifecycleOwner(), new Observer<RemindBase>() {
                    @Override
                    public void onChanged(RemindBase removeRemindBatchResult) {

                        remindHelper.removeRelatedItem(specialMapListAdapter,
                                removeRemindBatchResult);
                    }
                });


    }

    /**
     * Empty by default; called with the same value whenever this class enables or disables
     * load-more.
     */
    protected void onEnableLoadMore(boolean enable) {

    }

    protected void observeHistory() {
        // History pages are prepended above the current data as the user scrolls up.
        channelFeedViewModel.feedLiveDataHistory.observe(this, new Observer<PageObject<FeedItem>>() {
            @Override
            public void onChanged(PageObject<FeedItem> feedItemPageObject) {
                specialMapListAdapter.setUpFetching(false);
                if (feedItemPageObject != null) {
                    LogUtils.d("HomeFeed", "history total elements = " + feedItemPageObject.getTotalElements() + " total pages =" + feedItemPageObject.getTotalPages());
                    List<TemplateFeedWrapper<FeedItem>> list = channelFeedViewModel.parseFeedItem(feedItemPageObject, false);
                    curHistoryPage = feedItemPageObject.getPage();

                    hideNoData();
                    // The empty state shows only when both the history page and the whole list are
                    // empty, so the data type from this response picks the message.
                    if (list.size() == 0 && specialMapListAdapter != null && specialMapListAdapter.getItemCount() == 0) {
                        parseNoData(feedItemPageObject.getDataType());
                    } else {
                        if (specialFeedPos >= 0) {
                            // Prepending shifts every existing row down, so the tracked button
                            // index moves with it: a row at 4 becomes 14 after 10 history items.
                            specialFeedPos = specialFeedPos + list.size();
                        }
                        if (specialMapListAdapter.getItemCount() == 0) {
                            // With an empty list, history becomes the whole list. The view scrolls
                            // to its last (latest) item and the calendar is synced to that row.
                            specialMapListAdapter.setNewData(list);
                            specialMapListAdapter.addNoMoreFooter(rvFeed, R.layout.all_future_template_feed_footer);
                            rvFeed.scrollToPosition(list.size() - 1);
                            updateCalendar(list.size() - 1);
                        } else {
                            if (list.size() > 0) {
                                specialMapListAdapter.addData(0, list);
                            }
                        }


                        // The last history page stops further up-fetch. An empty page leaves
                        // up-fetch on, so the same page can be asked for again.
                        if (curHistoryPage >= feedItemPageObject.getTotalPages() && list.size() > 0) {
                            specialMapListAdapter.setUpFetchEnable(false);

                        }
                    }

                }

                specialMapListAdapter.setUpFetching(false);

            }
        });
    }

    /**
     * Turns a row into the date the parent calendar should show. Nothing happens for an invalid
     * position, a non-feed row, or a parent that is not a CalendarInterface.
     */
    private void updateCalendar(int position) {
        TemplateFeedWrapper<FeedItem> wrapper = specialMapListAdapter.getItem(position);
        if (wrapper == null) {
            return;
        }

        FeedItem feedItem = wrapper.getItem();
        Fragment fragment = getParentFragment();
        if (feedItem == null || !(fragment instanceof CalendarInterface)) {
            return;
        }
        CalendarInterface calendarInterface = (CalendarInterface) fragment;

        // Both times are parsed from strings, and a parse result of -1 is treated as missing.
        long feedStartTime = TimeUtils.strToTimestamp(feedItem.getActivityTime().getStartTime(), true);
        long feedEndTime = TimeUtils.strToTimestamp(feedItem.getActivityTime().getEndTime(), true);
        // An activity that ended before the selected date reports its end. Otherwise the later of
        // its start and the selected date is sent: with select 1000, start 500 and end 800 the
        // result is 800; with end 1500 it is 1000.
        if (feedEndTime != -1 && feedEndTime < selectTimestamp) {
            calendarInterface.onCalendarChanged(wrapper, TimeUtils.strToTimestamp(feedItem.getActivityTime().getEndTime(), true));
        } else {
            calendarInterface.onCalendarChanged(wrapper, Math.max(feedStartTime, selectTimestamp));
        }

    }

    protected void observeError() {
        channelFeedViewModel.errorLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Code 0 shows the network error view, with btn_refresh to retry. Code 1 only ends
                // a running up-fetch.
                if (integer == 0) {
                    netError.setVisibility(View.VISIBLE);
                }
                if (integer == 1) {
                    specialMapListAdapter.setUpFetching(false);
                }

            }
        });
    }

    protected void addFooter() {
        // Adds the shared feed footer layout as the adapter's no-more footer.
        specialMapListAdapter.addSimpleNoMoreFooter(rvFeed, R.layout.all_future_template_feed_footer);
    }

    protected void parseNoData(String dataType) {
        noData.setVisibility(View.VISIBLE);
        // An un_open data type shows the preparing state. Other types show the empty icon, with
        // text chosen by the channel name.
        if ("un_open".equalsIgnoreCase(dataType)) {
            noDataIcon.setImageResource(R.drawable.all_future_empty_view_preparing);
            noDataDesc.setText(ResUtils.getString(R.string.all_future_data_preparing));
            noDataTip.setVisibility(View.GONE);
        } else {
            noDataIcon.setImageResource(R.drawable.all_future_empty_view);
            // A channel with this name gets the follow-specific empty text and no tip line.
            if (TextUtils.equals(channel.getName(), "关注")) {
                noDataDesc.setText(ResUtils.getString(R.string.no_focus_data));
                noDataTip.setVisibility(View.GONE);
            } else {
                noDataDesc.setText(ResUtils.getString(R.string.no_future_data));
                noDataTip.setVisibility(View.VISIBLE);
                noDataTip.setText(ResUtils.getString(R.string.no_data_2));
            }
        }
    }

    private void hideNoData() {
        noData.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_future_home_feed;
    }

    protected void getFeedData(boolean isRefresh, boolean isHistory) {
        // History requests are ignored when history is disabled, whether they come from the scroll
        // up-fetch or the post-refresh load.
        if (isHistory && !enableHistory) {
            return;
        }
        if (isRefresh) {
            // A refresh restarts history paging, so the next history request asks for page 1
            // again.
            curHistoryPage = 0;
        }
        FeedRequest feedRequest = buildFeedRequest(isRefresh, isHistory, curPage, curHistoryPage);

        // The view model gets both flags; judging from the observers, it posts the result to
        // feedLiveDataRefresh, feedLiveDataHistory or feedLiveData.
        channelFeedViewModel.getChannelFeed(feedUrl, feedRequest, isRefresh, isHistory);

    }

    private void getSpecialFeedData() {

        // Only the first extend source is used. With none, the tap does nothing and the button
        // keeps its current state.
        List<String> urls = channel.getFeeds().getExtendSources();
        if (urls != null && urls.size() > 0) {
            // Sent as a forward request, so buildFeedRequest uses curFeedTimestamp as the start
            // time and curSpecialPage + 1 as the page.
            FeedRequest feedRequest = buildFeedRequest(false, false, curSpecialPage, 0);
            channelFeedViewModel.getChannelSpecialFeed(urls.get(0), feedRequest);
        }
    }


    /**
     * Switches to another channel and resets counters and timestamps. It does not touch the
     * adapter or start a fetch. The channel must carry both feeds and banner, since both are
     * dereferenced.
     */
    public void resetAll(Channel channel) {
        curPage = 1;
        curHistoryPage = 0;
        curSpecialPage = 1;
        this.channel = channel;
        this.feedUrl = channel.getFeeds().getSource();
        this.feedStyle = channel.getFeeds().getStyle();
        this.bannerStyle = channel.getBanner().getStyle();
        curFeedTimestamp = -1;
        selectTimestamp = -1;
        needScroll = false;

    }


    /**
     * isFresh means a page-1 refresh and refreshStale means a history page. The two page arguments
     * are the counters, and the request asks for one past them.
     */
    protected FeedRequest buildFeedRequest(boolean isFresh, boolean refreshStale, int curPage, int
            curHistoryPage) {
        FeedRequest.RequestBuilder builder = new FeedRequest.RequestBuilder();
        builder.setShowBanner(true);

        // The region is sent only when a location has been selected.
        if (LocationManager.getInstance().selectedLocation != null) {
            builder.setRegionId(LocationManager.getInstance().selectedLocation.getId());
        }
        builder.setNodePage(true);
        builder.setFilterOption("TIME");

        if (isFresh) {
            // When the selected date equals the start date, the start time is sent as 0. Otherwise
            // the feed begins at the selected date.
            if (startTimestamp == selectTimestamp) {
                builder.setStartTime(0L);
            } else {
                builder.setStartTime(selectTimestamp);
            }
        } else if (refreshStale) {
            // History is bounded by the current time and ends at the refresh anchor, so it covers
            // items before the current data.
            builder.setLimitTime(System.currentTimeMillis());
            builder.setEndTime(curFeedTimestamp);
        } else {
            // Load-more continues forward from the anchor the last refresh returned.
            builder.setStartTime(curFeedTimestamp);
        }

        builder.setTimeOption("ALL_TIME");


        if (isFresh) {
            builder.setPage(1);

        } else {
            if (refreshStale) {
                // curHistoryPage 0 after a refresh yields page 1; after history page 2 arrives the
                // next request is page 3. The banner is left out because it came with page 1.
                builder.setPage(curHistoryPage + 1);
                builder.setHistory(true);
                builder.setShowBanner(false);
            } else {
                // curPage 1 after a refresh yields page 2.
                builder.setPage(curPage + 1);
                builder.setShowBanner(false);
            }
        }

        return builder.buildHomeRequest();
    }


    @OnClick({R.id.btn_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                // Retries with a full refresh and hides the network error view.
                getFeedData(true, false);
                netError.setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe
    public void onEvent(FollowRefreshAction action) {
        // Only the channel whose feed source equals this path reacts to a follow change; others
        // ignore the event.
        if (channel.getFeeds().getSource().equals("/api/m/future/focus/v2/n/feed")) {
            setForceRefresh(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These observers were registered with the fragment as owner, so they would outlive the
        // view and be added again by the next initData without this removal.
        channelFeedViewModel.feedLiveDataRefresh.removeObservers(this);
        channelFeedViewModel.feedLiveData.removeObservers(this);
        channelFeedViewModel.feedLiveDataHistory.removeObservers(this);
        channelFeedViewModel.errorLiveData.removeObservers(this);
        channelFeedViewModel.feedSpecialLiveData.removeObservers(this);
        channelFeedViewModel.errorSpecialLiveData.removeObservers(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ForceRefreshAction action) {
        setForceRefresh(true);
    }

    @Subscribe
    public void onEvent(RemindAddAction remindAddAction) {
        if (remindAddAction.getReminds() != null) {
            for (RemindBean bean : remindAddAction.getReminds()) {
                remindHelper.updateRelatedItem(specialMapListAdapter,
                        bean, remindAddAction.isSeries());
            }
        }
    }


    @Subscribe
    public void onEvent(RemindRemoveAction removeAction) {
        if (removeAction.getRemind() != null) {
            // Each removed remind in the batch clears its flag on the matching rows.
            for (RemindBase remindBase : removeAction.getRemind().getList()) {
                remindHelper.removeRelatedItem(specialMapListAdapter,
                        remindBase);
            }
        }

    }
}
