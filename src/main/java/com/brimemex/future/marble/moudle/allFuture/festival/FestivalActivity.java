/*
 * Shows a calendar above a tabbed pager of festival feeds, one tab per country. initData asks
 * FestivalViewModel for the country list and the current year's calendar marks. Each country-list
 * result gets two extra tabs put in front of it and rebuilds the pager. A clicked day pushes
 * curDate into the adapter and every live page, and the shown page's first feed item scrolls the
 * calendar back to its date. calenderState, set from the app bar, drives the month arrow, nested
 * scrolling and the toggle on the month label. A country picked in the dialog either selects the
 * tab with the same title or appends a new tab.
 */
package com.brimemex.future.marble.moudle.allFuture.festival;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.appbarlayout.AppBarStateChangeListener;
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.R2;
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CalendarItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Country;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CountryListResult;
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.PostActivityActivity;
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CountrySelectDialog;
import com.brimemex.future.marble.moudle.allFuture.common.tag.ChannelNodeActivity;
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo;
import com.brimemex.future.marble.moudle.allFuture.common.util.CalendarSchemeUtil;
import com.brimemex.future.marble.moudle.allFuture.common.util.FeedTimeHelper;
import com.brimemex.future.marble.moudle.allFuture.festival.adapter.FestivalTemplateFragmentPagerAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.ChannelTemplateManager;
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseListFragment;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel.SharedViewModel;
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FestivalActivity extends FutureSupportActivity implements CountrySelectDialog.OnCountrySelectListener, OnApplyWindowInsetsListener {


    /**
     * initData reads the Channel back under the same "intent_param_1" key, so the key must match
     * in both places.
     */
    public static void actionStart(Context context, Channel channel) {
        Intent intent = new Intent(context, FestivalActivity.class);
        intent.putExtra("intent_param_1", channel);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewID() {
        return R.layout.all_future_activity_festival;
    }

    @BindView(R2.id.calendarView)
    CalendarView calendarView;
    @BindView(R2.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R2.id.tab_indicator)
    XTabLayout tabIndicator;
    @BindView(R2.id.vp_festival)
    ViewPager vpFestival;
    @BindView(R2.id.tv_current_month)
    TextView tvCurrentMonth;
    @BindView(R2.id.btn_post_activity)
    ImageView btnPostActivity;
    @BindView(R2.id.btn_to_node)
    ImageView btnToNode;
    @BindView(R2.id.net_error)
    LinearLayout netErrorLayout;

    /**
     * Null until countryListLiveData first emits; it is what the country dialog is built from.
     */
    CountryListResult countryResult;
    /**
     * A copy of the result's recommended list, which parseCountryTabs then extends at the front
     * with the "all" and "hot" entries.
     */
    List<Country> recommendCountries;
    /**
     * Indexes match pager positions. The same list object goes to the adapter, so addTab changes
     * it in place before notifying.
     */
    private List<UiTabItem> channels = new ArrayList<>();
    SharedViewModel<BaseListFragment, Channel> sharedViewModel;
    FestivalViewModel viewModel;
    FestivalTemplateFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Starts as today and follows every calendar selection, but it reaches the pages only through
     * updateDate.
     */
    private String curDate;
    /**
     * Kept so initViewPager can detach the previous listener when the country list is reloaded.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private Channel channel;

    @Override
    public void initData(Bundle savedInstanceState) {

        // Read by the post and node buttons; null if the extra was not supplied.
        channel = (Channel)getIntent().getSerializableExtra("intent_param_1");

        // Scoped to this activity and handed to the pager adapter, so every page is given this one
        // instance.
        sharedViewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        sharedViewModel.setTemplateManager(ChannelTemplateManager.getInstance());
        sharedViewModel.setSharedTemplateInfo(channel);

        viewModel = new ViewModelProvider(this).get(FestivalViewModel.class);
        // Both loads start before their observers are attached; LiveData still delivers the latest
        // value once an observer is registered on a started lifecycle.
        viewModel.getCountries();
        viewModel.getCalendarInfo(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));

        viewModel.countryListLiveData.observe(this, new Observer<CountryListResult>() {
            @Override
            public void onChanged(CountryListResult countryResult) {
                FestivalActivity.this.countryResult = countryResult;
                // A fresh copy on each emission, so the two tabs that parseCountryTabs inserts
                // never pile up on countryResult's own list.
                recommendCountries = new ArrayList<>(FestivalActivity.this.countryResult.getRecommendCountries());
                // Must run before initViewPager, whose parseChannels builds the tabs from the list
                // as extended here.
                parseCountryTabs();
                initViewPager();
            }
        });

        viewModel.channelInfoErrorData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean error) {
                if (error) {
                    netErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    netErrorLayout.setVisibility(View.GONE);
                }
            }
        });
        viewModel.calendarLiveData.observe(this, new Observer<List<CalendarItem>>() {
            @Override
            public void onChanged(List<CalendarItem> calendarItems) {
                parseCalendarInfo(calendarItems);
            }
        });
        // Reads calendarView, so views must already be bound when initData runs.
        curDate = String.format(getString(R.string.year_month_day_format), calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());

    }


    @Override
    public void initView(Bundle savedInstanceState) {

        WindowUtils.setTransparentStatusBarAndFullScreen(getWindow());
        WindowUtils.setDarkStatus(getWindow());
        // The window draws under the status bar, so onApplyWindowInsets pads the top bar by the
        // inset.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), this);
        // Posted so the CoordinatorLayout behavior is read after layout. canDrag returning true
        // lets the user drag the app bar itself, not only through nested scrolling.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                if (behavior != null) {
                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            return true;
                        }
                    });
                }
            }
        });
        tvCurrentMonth.setText(String.format(getString(R.string.year_month_format), calendarView.getCurYear(), calendarView.getCurMonth()));
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                // verticalOffset runs from 0 down to minus the scroll range, so scale lies in [-1,
                // 0]. Alpha stays 1 for the first half of the collapse and then fades linearly:
                // -0.5 gives 1, -0.75 gives 0.5, -1 gives 0.
                float scale = (float) verticalOffset / appBarLayout.getTotalScrollRange();
                if (scale <= -0.5f) {
                    calendarView.setAlpha(scale * 2 + 2);
                } else {
                    calendarView.setAlpha(1f);
                }
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, int state) {
                // Stored for onViewClicked and the feed observer. onViewClicked collapses the bar
                // when the state is 0 and expands it otherwise, and nested scrolling is stopped
                // while the state is 1.
                calenderState = state;
                OpenAppBarLayoutBehavior appBarLayoutBehavior = (OpenAppBarLayoutBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                if (appBarLayoutBehavior != null) {
                    appBarLayoutBehavior.setStopNestedScroll(calenderState == 1);
                }
                if (1 == state) {
                    tvCurrentMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_future_down_arrow_white, 0);
                } else if (state == 0) {
                    tvCurrentMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_future_up_arrow_white, 0);
                }
            }
        });
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                tvCurrentMonth.setText(String.format(getString(R.string.year_month_format), year, month));
            }
        });
        calendarView.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
            @Override
            public void onYearChange(int year) {
                // Each year change requests marks for that year. parseCalendarInfo adds to its
                // maps without clearing them, so marks from earlier years stay.
                viewModel.getCalendarInfo(year);
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                curDate = String.format(getString(R.string.year_month_day_format), calendar.getYear(), calendar.getMonth(), calendar.getDay());
                // curDate follows any selection, but only a click refreshes the pages.
                if (isClick) {
                    updateDate();
                }
            }
        });
        btnPostActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagInfo tagInfo = new TagInfo();
                // The tag's id and its commonTagId both take the channel's common tag id.
                tagInfo.setId(channel.getCommonTagId());
                tagInfo.setName(channel.getName());
                tagInfo.setCommonTagId(channel.getCommonTagId());
                PostActivityActivity.Companion.actionStart(FestivalActivity.this, null, tagInfo, false);
            }
        });
        btnToNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelNodeActivity.Companion.actionStart(FestivalActivity.this,channel.getCommonTagId(),1);
            }
        });
    }



    private void parseChannels() {
        // Clearing first lets repeated country loads rebuild the tabs without duplicating them.
        channels.clear();
        for (Country country : recommendCountries) {
            channels.add(buildTabItem(country));
        }
    }

    private void initViewPager() {
        parseChannels();
        // A new adapter for each load; it shares the channels list by reference.
        fragmentPagerAdapter = new FestivalTemplateFragmentPagerAdapter(getSupportFragmentManager(), channels, sharedViewModel, false);
        vpFestival.setAdapter(fragmentPagerAdapter);
        tabIndicator.setupWithViewPager(vpFestival);

        if (pageChangeListener != null) {
            vpFestival.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            // One observer per listener, so onPageSelected can remove it before observing and a
            // page is never observed twice. If the year, month or day cannot be read from
            // activityTime, the calendar is left alone. In state 1 the bar is collapsed again
            // without animation after the calendar scrolls.
            private Observer<TemplateFeedWrapper<FeedItem>> observer = new Observer<TemplateFeedWrapper<FeedItem>>() {
                @Override
                public void onChanged(TemplateFeedWrapper<FeedItem> feedWrapper) {
                    if (feedWrapper != null) {
                        FeedItem feedItem = feedWrapper.getItem();
                        Integer year = FeedTimeHelper.getFiled(feedItem.getActivityTime(), 4);
                        Integer month = FeedTimeHelper.getFiled(feedItem.getActivityTime(), 7);
                        Integer day = FeedTimeHelper.getFiled(feedItem.getActivityTime(), 10);
                        if (year != null && month != null && day != null) {
                            calendarView.scrollToCalendar(year, month, day, false);
                            if (calenderState == 1) {
                                appBarLayout.setExpanded(false, false);
                            }
                        }
                    }
                }
            };

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                FestivalFeedFragment fragment = (FestivalFeedFragment) fragmentPagerAdapter.getFragment(position);
                // This FestivalViewModel is scoped to the page fragment, not to the activity. It
                // is a separate instance per page, and observing with the fragment as owner ends
                // with that fragment's lifecycle.
                FestivalViewModel viewModel = new ViewModelProvider(fragment).get(FestivalViewModel.class);
                viewModel.firstFeedMonthData.removeObserver(observer);
                viewModel.firstFeedMonthData.observe(fragment, observer);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        vpFestival.addOnPageChangeListener(pageChangeListener);
        // parseCountryTabs inserts "hot" at 0 and then "all" at 0, giving [all, hot, ...], so
        // index 1 opens the hot tab. Moving away from position 0 also fires onPageSelected, which
        // attaches the feed observer.
        vpFestival.setCurrentItem(1);
    }

    /**
     * 0 until the app bar listener reports a state.
     */
    private int calenderState = 0;

    private void updateDate() {
        // The adapter keeps the date for pages it creates later. Pages that already exist are
        // updated directly, and a null fragment means that page has not been created yet.
        fragmentPagerAdapter.setCurDate(curDate);
        for (int i = 0; i < channels.size(); i++) {
            FestivalFeedFragment fragment = (FestivalFeedFragment) fragmentPagerAdapter.getFragment(i);
            if (fragment != null) {
                fragment.setCurDate(curDate);
            }
        }
    }

    private List<String> tabs;

    private void parseCountryTabs() {
        // Both extra entries get id 0, so only their names tell them apart; this matters in
        // buildTabItem and onCountrySelected.
        Country hotTab = new Country();
        hotTab.setCountryName(getString(R.string.hot_country));
        hotTab.setId(0);
        recommendCountries.add(0, hotTab);
        Country allTab = new Country();
        allTab.setCountryName(getString(R.string.all));
        allTab.setId(0);
        recommendCountries.add(0, allTab);
        tabs = new ArrayList<>();
        if (recommendCountries != null) {
            for (Country country : recommendCountries) {
                tabs.add(country.getCountryName());
            }
        }
    }

    /**
     * Keyed by Calendar.toString(), so an item for an existing key overwrites it. The maps live
     * for the whole screen and grow with each year loaded.
     */
    Map<String, Calendar> calendarScheme = new HashMap<>();
    Map<String, String> calendarFestival = new HashMap<>();

    private void parseCalendarInfo(List<CalendarItem> items) {
        if (items == null) {
            return;
        }
        for (CalendarItem item : items) {
            try {
                Calendar calendar = CalendarSchemeUtil.parseCalendarItem(item);
                // Items of date type 4 go into the festival map with their description, and all
                // other types become scheme marks. An item that fails to parse is logged and
                // skipped, and the rest are kept.
                if (item.getDateType() != 4) {
                    calendarScheme.put(calendar.toString(), calendar);
                } else {
                    calendarFestival.put(calendar.toString(), item.getDesc());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // The full accumulated maps are handed over each time, not just this year's batch.
        calendarView.setSchemeDate(calendarScheme);
        calendarView.setSpecialFestivalMap(calendarFestival);
    }

    /**
     * Click handlers for these four ids are wired through FestivalActivity_ViewBinding.
     */
    @OnClick({R2.id.btn_back, R2.id.tv_current_month, R2.id.country_menu, R2.id.btn_refresh})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        } else if (view.getId() == R.id.tv_current_month) {
            if (calenderState == 0) {
                appBarLayout.setExpanded(false, true);
            } else {
                appBarLayout.setExpanded(true, true);
            }
        } else if (view.getId() == R.id.country_menu) {
            // countryResult is still null if this is tapped before the country list has loaded.
            CountrySelectDialog dialog = CountrySelectDialog.newInstance(countryResult);
            dialog.setOnCountrySelectListener(this);
            dialog.show(getSupportFragmentManager(), "countries");
        } else if (view.getId() == R.id.btn_refresh) {
            // A successful reload rebuilds the pager through the countryListLiveData observer. If
            // channelInfoErrorData later emits true, the error layout is shown again.
            viewModel.getCountries();
            netErrorLayout.setVisibility(View.GONE);
        }
    }


    private UiTabItem buildTabItem(Country country) {
        Channel channel = new Channel();
        channel.setRoot(false);
        channel.setDefaultRegionId(country.getId());
        channel.setCode("festival");
        // Hot-ness is decided by comparing the name with the hot_country string, since the hot
        // tab's id is 0 like the "all" tab's.
        channel.setHot(country.getCountryName().equals(getString(R.string.hot_country)));
        UiTabItem item = new UiTabItem();
        item.setCurChannel(channel);
        item.setTitle(country.getCountryName());
        item.setId(country.getId());
        return item;
    }

    /**
     * Appends to the shared list, notifies the adapter, then selects the new last tab.
     */
    private void addTab(Country country) {
        channels.add(buildTabItem(country));
        fragmentPagerAdapter.notifyDataSetChanged();
        vpFestival.setCurrentItem(channels.size() - 1);
    }

    @Override
    public void onCountrySelected(Country country, int tag) {
        // Tabs are matched by title, so choosing a country that is already shown switches to it
        // instead of adding a duplicate. The tag argument is not used.
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getTitle().equals(country.getCountryName())) {
                vpFestival.setCurrentItem(i, true);
                return;
            }
        }
        addTab(country);
    }


    @NonNull
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        // Only the top inset is applied, as top padding on the top bar; the insets are then passed
        // on unchanged for default handling.
        findViewById(R.id.topbar).setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        return ViewCompat.onApplyWindowInsets(v, insets);
    }
}
