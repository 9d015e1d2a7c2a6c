package com.brimemex.future.marble.moudle.allFuture.template;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.AllFutureFilterWidget;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterAreaFragment;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterContentFragment;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterFilterFragment;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterTagFragment;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterTimeFragment;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterTimeFragment2;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.NeighborhoodFragment;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.ContentItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.OptionItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.TimeItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter.FilterGroup;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter.FilterItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.NeighborhoodGroup;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.ShoppingAreaItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.VicinityItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.CitySelectListener;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.ContentSelectListener;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.MonthSelectListener;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.NeighborhoodListener;
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.TimeSelectListener;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BusinessArea;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BusinessAreaDistrict;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Filter;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FilterOption;
import com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper.Convention;
import com.brimemex.future.marble.moudle.allFuture.template.uibean.FilterParams;
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.TemplateTagFilterItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance serves one widget and one config list; it is not reusable across widgets, since
 * every builder appends to the same optionItems list and captures this widget in its callbacks.
 */
public class FilterHelper {
    /**
     * These codes are both the ids given to each OptionItem and the values passed to
     * FilterListener.onFilterAction, and setCity, resetCity, setAge, setStudentClass and
     * refreshFilterParams find tabs by comparing item ids with them.
     */
    public static final int TYPE_HOT = 1;
    public static final int TYPE_TIME = 2;
    public static final int TYPE_CITY = 3;
    public static final int TYPE_MONTH = 4;
    public static final int TYPE_AREA_DISTANCE = 5;
    public static final int TYPE_AGE_PRICE = 6;
    public static final int TYPE_STUDENT_CLASS = 7;
    public static final int TYPE_TAG = 8;
    public static final int TYPE_REGISTRATION_PRICE = 9;

    /**
     * When true, buildFilter skips the "hot" and "region" entries, so hotOptionItem and
     * regionFilter stay null and resetHotFilter returns at once.
     */
    private boolean homeType;

    public List<Filter> getFilters() {
        return filters;
    }

    /**
     * The order of this list sets the tab order and the index of each entry's flag in showBanners;
     * the list is held as given, not copied.
     */
    private List<Filter> filters;

    /**
     * The host supplies the fragment used as lifecycle owner, cached filter fragments, the shared
     * view model with preset values, and the business-area network request.
     */
    private IFilterContext fragment;
    private AllFutureFilterWidget widget;

    /**
     * Raw option string of the current hot choice; parseRequest passes it to
     * Convention.isFilterHot to decide whether to request IMPORTANCE ordering.
     */
    private String hotOption;
    /**
     * Kept so refreshFilterParams can map a saved position back to an option string and label.
     */
    List<FilterOption> hotOptions;
    /**
     * The time, region and month configs are kept after building because refreshFilterParams reads
     * their options and titles to restore the tabs.
     */
    Filter timeFilter;
    Filter regionFilter;
    Filter monthFilter;

    /**
     * Option string of the chosen time period, starting as "ALL_TIME"; a single-day or month pick
     * sets it to null, which is how parseRequest and isTimeFilter tell a preset period from an
     * explicit range.
     */
    private String timeOptionSelected;
    /**
     * Index of the chosen period within the time filter's options, also the TimeItem id built from
     * that position.
     */
    private int timeOptionSelectedId;

    /**
     * Selected option strings for the vertical groups; null means nothing chosen and nothing is
     * sent.
     */
    private String age;
    private String registration;

    private String price;

    /**
     * Only read once, when the time tab is built, to seed the time fragment's mode.
     */
    private int selectedMode = 1;

    /**
     * Year and month of the last month-tab choice, saved into FilterParams so refreshFilterParams
     * can rebuild the range.
     */
    private int yearSelected;
    private int monthSelected;
    /**
     * Handed to the time fragment only when the time tab is built.
     */
    private long selectedDate = Long.MIN_VALUE;

    /**
     * Start and end of an explicit time range, zero when there is none; a single day sets both to
     * the same day start, a month sets its first and last day, so whichever of the time and month
     * tabs was used last decides the range.
     */
    private long timeMillisSelected;
    private long timeMillisEnd;
    /**
     * City whose id is sent as region id; written by the region and horizon tabs, setCity,
     * resetCity and refreshFilterParams. localedCity is the located city captured when the horizon
     * tab was built.
     */
    private City filterCity;
    private City localedCity;
    /**
     * One item per built tab in build order; entries that are skipped add no item, so a position
     * here need not equal the entry's position in filters.
     */
    private List<OptionItem> optionItems;

    /**
     * The two horizon choices: picking a shopping area clears distance, and picking a distance
     * other than "all" clears cityArea.
     */
    private ShoppingAreaItem cityArea;
    private VicinityItem distance;
    /**
     * Default values used only by generateDefaultParams; defaultCity is also set when the observed
     * located city changes.
     */
    private City defaultCity;
    private String defaultAge;
    private List<String> defaultStudentClass;

    public int getYearSelected() {
        return yearSelected;
    }

    public int getMonthSelected() {
        return monthSelected;
    }

    public long getTimeMillisSelected() {
        return timeMillisSelected;
    }

    public long getTimeMillisEnd() {
        return timeMillisEnd;
    }

    public int getTimeOptionSelectedId() {
        return timeOptionSelectedId;
    }

    public void setTimeOptionSelectedId(int timeOptionSelectedId) {
        this.timeOptionSelectedId = timeOptionSelectedId;
    }

    public String getTimeOptionSelected() {
        return timeOptionSelected;
    }

    public String getHotOption() {
        return hotOption;
    }

    public String getRegistration() {
        return registration;
    }

    public VicinityItem getDistance() {
        return distance;
    }

    public ShoppingAreaItem getCityArea() {
        return cityArea;
    }


    public String getPrice() {
        return price;
    }

    /**
     * Delegates with homeType false, so every known field type gets a tab.
     */
    public FilterHelper(IFilterContext fragment, AllFutureFilterWidget widget, List<Filter> filters) {
        this(fragment,widget,filters,false);
    }

    /**
     * Only stores references; nothing is built until buildFilter. timeOptionSelected starts at
     * "ALL_TIME", so parseRequest sends that period until the user picks another.
     */
    public FilterHelper(IFilterContext fragment, AllFutureFilterWidget widget, List<Filter> filters,boolean homeType) {
        this.fragment = fragment;
        this.widget = widget;
        this.filters = filters;
        this.timeOptionSelected = "ALL_TIME";
        this.homeType=homeType;
    }

    /**
     * Validates input, recreates optionItems and showBanners, dispatches each config entry by
     * lowercased field, then hands everything to the widget; a field name not in the switch gets
     * no tab. Every other method that touches optionItems or showBanners needs this to have run,
     * since both start null.
     */
    public void buildFilter() {
        if (widget == null) {
            throw new IllegalArgumentException(" filter widget is null");
        }
        if (filters == null || filters.size() == 0) {
            throw new IllegalArgumentException(" filter config data is empty");
        }
        // One flag per config entry, all starting true; a tab clears its flag when a choice should
        // hide banners, and parseRequest requires every flag to be true.
        showBanners = new boolean[filters.size()];
        Arrays.fill(showBanners, true);
        optionItems = new ArrayList<>();
        for (int j = 0; j < filters.size(); j++) {
            final int index = j;
            final Filter filter = filters.get(index);
            // The field is lowercased so a config value such as "studentClass" still matches; the
            // field must be non-null.
            switch (filter.getField().toLowerCase()) {
                case "hot":
                    if(!homeType){
                        buildOptions(filter, index);
                    }
                    break;
                case "time":
                    buildTimeFilter(filter, index);

                    break;
                case "region":
                    if(!homeType){
                        buildRegionFilter(filter, index);
                    }
                    break;
                case "month":
                    buildMonthFilter(filter, index);
                    break;
                case "horizon":
                    buildNearbyFilter(filter, index);
                    break;
                case "studentclass":
                    buildStudentClassFilter(filter);
                    break;
                case "home_tabs":
                    buildTagFilter(filter, index);
                    break;
                case "vertical":
                    // The "vertical" entry builds the registration and price tab.
                    buildRegistrationAndPriceFilter(filter,index);
                default:
                    break;
            }
        }

        // initView is called only after the host fragment and the full item list have been set on
        // the widget.
        widget.setFragment(fragment.getFilterFragment());
        // The cast holds because optionItems was created as an ArrayList at the start of this
        // method.
        widget.setOptionItems((ArrayList<OptionItem>) optionItems);
        widget.initView();
    }

    /**
     * Null until a "hot" entry is built; resetHotFilter and setCity test it before touching the
     * hot tab.
     */
    OptionItem hotOptionItem;
    private boolean[] showBanners;

    /**
     * Builds a single-choice list for the hot entry. The config's checked position decides the
     * starting option, label, banner flag and highlight; later picks through the listener update
     * the same fields.
     */
    private void buildOptions(Filter filter, final int index) {
        // Three 40 dp rows, so the content panel is 120 dp tall.
        int itemHeight = ResUtils.dp2pxInSize(40 * 3);
        int contentViewHeight = itemHeight;
        final FilterContentFragment contentFragment = new FilterContentFragment(contentViewHeight, 0);
        ContentSelectListener mContentSelectListener = new ContentSelectListener() {
            @Override
            public void onContentSelect(int pos, String contentItem) {
                // pos indexes the filter's options in the same order the content items were built,
                // so the label and the option string always refer to the same entry.
                hotOptionItem.setTitle(contentItem);
                widget.collapse();
                hotOption = filter.getOptions().get(pos).getOption();
                showBanners[index] = filter.getOptions().get(pos).isShowBanner();
                // Highlight is on only when the picked option equals "hot" ignoring case; picking
                // any other option turns it off.
                hotOptionItem.setNeedHighlight("hot".equalsIgnoreCase(hotOption));
                notifyListener(TYPE_HOT);
            }

            @Override
            public void onContentCancel() {
                widget.collapse();
            }
        };
        contentFragment.listener = mContentSelectListener;

        ArrayList<ContentItem> contentItems = new ArrayList<>();
        // Clamps an out-of-range checked position to 0 and writes it back into the config, so
        // later readers such as generateDefaultParams see the clamped value; with three options a
        // position of 5 or -1 becomes 0.
        if (filter.getCheckedPos() >= filter.getOptions().size()||filter.getCheckedPos()<0) {
            filter.setCheckedPos(0);
        }
        hotOptions = filter.getOptions();
        for (int i = 0; i < hotOptions.size(); i++) {
            String title = hotOptions.get(i).getLabel();
            boolean selected = filter.getCheckedPos() == i;
            contentItems.add(new ContentItem(i, title, selected));
        }

        contentFragment.setCurSelectedIndex(filter.getCheckedPos());
        // The banner flag follows the starting option, so a config whose default option hides
        // banners hides them from the first request.
        showBanners[index] = filter.getOptions().get(filter.getCheckedPos()).isShowBanner();
        contentFragment.setContentItems(contentItems);


        // hotOption and the tab label come from the same checked position, keeping the request and
        // the title in step.
        hotOption = filter.getOptions().get(filter.getCheckedPos()).getOption();
        String optionDesc = contentItems.get(filter.getCheckedPos()).getTitle();

        hotOptionItem = new OptionItem(TYPE_HOT, optionDesc, false, false, contentFragment,false);
        hotOptionItem.setNeedHighlight("hot".equalsIgnoreCase(hotOption));
        optionItems.add(hotOptionItem);

    }

    /**
     * Builds the time tab with a list of preset periods plus single-day selection. Period picks
     * store the option string and clear the explicit range; day picks store a day range and clear
     * the option string.
     */
    private void buildTimeFilter(Filter filter, final int index) {
        timeFilter = filter;
        // The time panel is 460 dp tall.
        int containHeight = ResUtils.dp2pxInSize(460);
        final FilterTimeFragment2 timeFragment = new FilterTimeFragment2(containHeight, 0);
        timeFragment.setSelectedDate(selectedDate);
        timeFragment.setSelectedMode(selectedMode);

        ArrayList<TimeItem> timeItems = new ArrayList<>();

        for (int i = 0; i < filter.getOptions().size(); i++) {
            FilterOption filterOption = filter.getOptions().get(i);
            // The flag is true only for the option whose value is ALL_TIME, ignoring case.
            timeItems.add(new TimeItem(i, filterOption.getLabel(), filterOption.getOption().equalsIgnoreCase("ALL_TIME")));
        }

        timeFragment.setTimeItems(timeItems);

        final OptionItem timeOptionItem = new OptionItem(TYPE_TIME, filter.getTitle(), false, false, timeFragment,false);
        optionItems.add(timeOptionItem);

        TimeSelectListener timeSelectListener = new TimeSelectListener() {
            @Override
            public void onPeriodSelect(TimeItem timeItem) {
                // time option selected
                timeOptionSelectedId = timeItem.getId();
                FilterOption filterOption = filter.getOptions().get(timeItem.getId());
                // Clearing the range makes parseRequest take the preset-period branch, since it
                // checks the option string first.
                timeMillisSelected = 0;
                timeMillisEnd = 0;
                timeOptionSelected = filterOption.getOption();
                timeOptionItem.setTitle(filterOption.getLabel());
                showBanners[index] = filterOption.isShowBanner();
                widget.collapse();

                notifyListener(TYPE_TIME);
                timeFragment.setSelectedMode(timeItem.getId());
                timeOptionItem.setNeedHighlight(!timeOptionSelected.equalsIgnoreCase("ALL_TIME"));
                // Any period other than the first resets the hot tab; picking position 0 leaves
                // the hot choice in place.
                if(timeItem.getId()!=0){
                    resetHotFilter();
                }
            }

            @Override
            public void onSingleDaySelect(long day) {
                long dayStart = TimeUtils.getDayStart(day);
                timeMillisSelected = dayStart;
                timeMillisEnd = dayStart;
                // A null option string is what routes parseRequest and isTimeFilter to the
                // explicit-range branch.
                timeOptionSelected = null;
                timeOptionItem.setTitle(TimeUtils.timeMillisToString(day));
                timeOptionItem.setNeedHighlight(true);
                showBanners[index] = false;
                widget.collapse();
                // Mode -1 marks date mode; refreshFilterParams uses the same value when it
                // restores a saved day.
                timeFragment.setSelectedMode(-1);
                timeFragment.setSelectedDate(day);

                notifyListener(TYPE_TIME);
                resetHotFilter();

            }

            @Override
            public void onTimeCancel() {
                widget.collapse();
            }
        };
        timeFragment.setListener(timeSelectListener);

    }


    /**
     * Builds the region tab. filterCity starts as an id-0 city named with the all-area string. A
     * fragment cached by the host is reused and made the widget's current item; otherwise a new
     * one is made and fed the located city as it changes.
     */
    private void buildRegionFilter(Filter regionFilter, int index) {
        this.regionFilter = regionFilter;
        filterCity = new City();
        filterCity.setId(0);
        filterCity.setName(ResUtils.getString(R.string.all_future_all_area));

        boolean cached = true;
        // add filter area
        FilterAreaFragment filterAreaFragment = fragment.getFilterFragment(FilterAreaFragment.class);
        if (filterAreaFragment == null) {
            cached = false;
            final FilterAreaFragment finalFilterAreaFragment = filterAreaFragment = FilterAreaFragment.newInstance();

            // The observer is tied to the host fragment's lifecycle and is registered only when a
            // new fragment is created here; a cached fragment gets none from this call.
            LocationManager.getInstance().cityLiveData.observe(fragment.getFilterFragment(), new Observer<City>() {
                @Override
                public void onChanged(City city) {
                    if(city!=null){
                        finalFilterAreaFragment.setLocation(city);
                    }
                }
            });
        }
        final OptionItem areaOptionItem = new OptionItem(TYPE_CITY, regionFilter.getTitle(), false, true, filterAreaFragment,false);
        if (cached) {
            widget.setCurrentItem(areaOptionItem);
        }
        optionItems.add(areaOptionItem);
        // After a city pick, the horizon tab, if present, is reset when its current city differs
        // from the pick: area and distance are cleared, its title and highlight reset, and its
        // shopping areas reloaded. Then the region title and highlight update and listeners are
        // notified.
        filterAreaFragment.setCitySelectListener(new CitySelectListener() {
            @Override
            public void onCitySelect(City city) {
                filterCity = city;
                for (OptionItem item : optionItems) {
                    if (item.getId() == TYPE_AREA_DISTANCE) {
                        NeighborhoodFragment fragment = (NeighborhoodFragment) item.getFilterView();
                        if (fragment.curCity == null || fragment.curCity.getId() != filterCity.getId()) {
                            cityArea = null;
                            distance = null;
                            int index = optionItems.indexOf(item);
                            showBanners[index] = true;
                            fragment.curCity = filterCity;
                            item.setTitle("附近");
                            item.setNeedHighlight(false);
                            // Ids 0 and 1 load areas for the located city instead; for example
                            // picking id 0 loads the located city's areas, while picking id 42
                            // loads city 42's areas.
                            if (filterCity.getId() == 0 || filterCity.getId() == 1) {
                                requestShoppingArea(LocationManager.getInstance().cityLiveData.getValue(), fragment);
                            } else {
                                requestShoppingArea(filterCity, fragment);
                            }
                        }
                        // Only the first horizon tab is handled.
                        break;
                    }
                }
                areaOptionItem.setTitle(city.getName());
                // Ids above 0 highlight the tab, but only ids above 1 reset the hot tab, so id 1
                // is highlighted and keeps the hot choice.
                if (city.getId() > 0) {
                    areaOptionItem.setNeedHighlight(true);
                } else {
                    areaOptionItem.setNeedHighlight(false);
                }
                widget.collapse();
                if (city.getId() > 1) {
                    resetHotFilter();
                }

                notifyListener(TYPE_CITY);
            }

            @Override
            public void onCityCancel() {
                widget.collapse();
            }
        });

    }

    /**
     * Builds the month tab, reusing a cached FilterTimeFragment from the host when there is one. A
     * month pick sets the explicit range to that month's first and last day and clears the preset
     * period, which the time tab also reads.
     */
    private void buildMonthFilter(Filter monthFilter, final int index) {
        this.monthFilter = monthFilter;
        // add month filter
        boolean cached = true;
        FilterTimeFragment filterTimeFragment = fragment.getFilterFragment(FilterTimeFragment.class);
        if (filterTimeFragment == null) {
            cached = false;
            filterTimeFragment = FilterTimeFragment.newInstance();
        }
        final OptionItem newTimeOptionItem = new OptionItem(TYPE_MONTH, monthFilter.getTitle(), false, true, filterTimeFragment,false);
        filterTimeFragment.listener = new MonthSelectListener() {
            @Override
            public void onTimeSelect(int year, int month) {
                // The title is set on this filter's own option item.
                newTimeOptionItem.setTitle(String.format(ResUtils.getString(R.string.year_month_format2), year, month));
                widget.collapse();
                yearSelected = year;
                monthSelected = month;
                timeOptionSelected = null;
                showBanners[index] = false;
                // Both bounds come from TimeUtils for the picked year and month, so parseRequest
                // can send a full-month range.
                timeMillisSelected = TimeUtils.getMonthFirstDay(year, month);
                timeMillisEnd = TimeUtils.getMonthLastDay(year, month);
                newTimeOptionItem.setNeedHighlight(true);
                notifyListener(TYPE_MONTH);
                // Picking a month always resets the hot tab.
                resetHotFilter();
            }
            @Override
            public void onTimeCancel() {
                widget.collapse();
            }
        };
        if (cached) {
            widget.setCurrentItem(newTimeOptionItem);
        }
        optionItems.add(newTimeOptionItem);
    }

    /**
     * Builds the horizon tab: one NeighborhoodFragment whose groups come from the nested filters.
     * A "nearby" entry adds a group with distance items from its options; a "businessArea" entry
     * adds a group whose items arrive later from requestShoppingArea. Location changes trigger
     * reloads through an observer.
     */
    private void buildNearbyFilter(Filter nearbyFilter, int i) {
        int height = ResUtils.dp2pxInSize(124 * 3);
        final NeighborhoodFragment neighborhoodFragment = new NeighborhoodFragment(height, 0);

        final OptionItem neighborhoodOptionItem = new OptionItem(TYPE_AREA_DISTANCE, nearbyFilter.getTitle(), false,
                false, neighborhoodFragment,false);
        ArrayList<NeighborhoodGroup> neighborhoodGroups = new ArrayList<>();

        for (Filter filter : nearbyFilter.getNestedFilters()) {
            if ("nearby".equalsIgnoreCase(filter.getField())) {
                ArrayList<VicinityItem> vicinityItems = new ArrayList<>();
                for (int j = 0; j < filter.getOptions().size(); j++) {
                    FilterOption item = filter.getOptions().get(j);
                    // Each distance item keeps its position, label, option string and banner flag;
                    // the flag is copied into showBanners when it is picked.
                    vicinityItems.add(new VicinityItem(j, item.getLabel(), item.getOption()
                            , false,item.isShowBanner()));
                }

                neighborhoodFragment.setVicinityItems(vicinityItems);

                // Both groups get id 0; the boolean is true only for the nearby group.
                neighborhoodGroups.add(new NeighborhoodGroup(0, filter.getTitle(), true,
                        "nearby"));
            } else if ("businessArea".equalsIgnoreCase(filter.getField())) {
                neighborhoodGroups.add(new NeighborhoodGroup(0, filter.getTitle(), false,
                        "businessArea"));
            }
            // A listener is built and set on each pass of the loop, each replacing the one before;
            // all passes build the same listener, so the fragment ends up with one.
            NeighborhoodListener neighborhoodListener = new NeighborhoodListener() {
                @Override
                public void onShoppingAreaItem(ShoppingAreaItem shppingAreaItem) {
                    widget.collapse();
                    // The area's region id replaces filterCity with an unnamed city, so
                    // parseRequest sends that region id alongside the area id.
                    filterCity = new City(shppingAreaItem.getRegionId(), "");
                    cityArea = shppingAreaItem;
                    distance = null;
                    neighborhoodOptionItem.setTitle(shppingAreaItem.getName());
                    neighborhoodOptionItem.setNeedHighlight(true);
                    showBanners[i] = false;
                    resetHotFilter();
                    notifyListener(TYPE_AREA_DISTANCE);

                }

                @Override
                public void onVicinityItem(VicinityItem vicinityItem) {
                    neighborhoodOptionItem.setTitle(vicinityItem.getName());
                    // Picking the "all" distance keeps any chosen area and the hot choice; any
                    // other distance clears the area and resets the hot tab.
                    if(!vicinityItem.getOption().equalsIgnoreCase("all")){
                        cityArea = null;
                        resetHotFilter();
                    }
                    neighborhoodOptionItem.setNeedHighlight(true);
                    distance = vicinityItem;
                    showBanners[i] = vicinityItem.getShowBanner();
                    widget.collapse();
                    notifyListener(TYPE_AREA_DISTANCE);
                }

                @Override
                public void onCancel() {
                    widget.collapse();
                }
            };

            neighborhoodFragment.setListener(neighborhoodListener);
        }

        neighborhoodFragment.setNeighborhoodGroups(neighborhoodGroups);

        optionItems.add(neighborhoodOptionItem);

        // If a located city is already known, it becomes filterCity and its shopping areas are
        // requested straight away.
        localedCity = LocationManager.getInstance().cityLiveData.getValue();
        if (localedCity != null) {
            filterCity = localedCity;
            neighborhoodFragment.curCity = filterCity;
            requestShoppingArea(filterCity, neighborhoodFragment);
        }
        // Each non-null located city is compared with the one captured at build time: a different
        // id, or none captured, makes it the default city, resets every tab to defaults, reloads
        // areas and asks the host to refresh; the same id only redraws the fragment.
        LocationManager.getInstance().cityLiveData.observe(fragment.getFilterFragment(), new Observer<City>() {
            @Override
            public void onChanged(City city) {
                if(city!=null){
                    if(localedCity==null || city.getId()!=localedCity.getId()){
                        defaultCity =  city;
                        // generateDefaultParams picks up the new defaultCity set just above, so
                        // the reset tabs carry the new city.
                        refreshFilterParams(generateDefaultParams());
                        requestShoppingArea(city, neighborhoodFragment);
                        fragment.refreshFilterParams();
                    }else {
                        neighborhoodFragment.refreshFilterView();
                    }
                }
            }
        });
    }

    private void buildAgeAndPriceFilter(Filter filter, int i) {
        ArrayList<FilterGroup> filterGroups = new ArrayList<>();

        ArrayList<FilterItem> ageFilterItems = new ArrayList<>();
        ArrayList<FilterItem> priceFilterItems = new ArrayList<>();
        if(!TextUtils.isEmpty(fragment.getFragmentSharedViewModel().getPresetAge())){
            age = fragment.getFragmentSharedViewModel().getPresetAge();
        }

        for (int j = 0; j < filter.getNestedFilters().size(); j++) {
            Filter nestedFilter = filter.getNestedFilters().get(j);
            if ("age".equalsIgnoreCase(nestedFilter.getField())) {

                for (int k = 0; k < nestedFilter.getOptions().size(); k++) {
                    FilterOption firstOption = nestedFilter.getOptions().get(k);
                   if(age!=null){
                       if(age.equals(firstOption.getOption())){
                           firstOption.setChecked(true);
                       }else {
                           firstOption.setChecked(false);
                       }
                   }else {
                       if (firstOption.isChecked()) {
                           age = firstOption.getOption();
                       }
                   }
                    ageFilterItems.add(new FilterItem(k, firstOption.getLabel(), firstOption.getOption(), nestedFilter.getField(),firstOption.isChecked()));
                }
                filterGroups.add(new FilterGroup(j, nestedFilter.getTitle(), nestedFilter.getField(), ageFilterItems));
            }
            if ("price".equalsIgnoreCase(nestedFilter.getField())) {
                for (int k = 0; k < nestedFilter.getOptions().size(); k++) {
                    FilterOption firstOption = nestedFilter.getOptions().get(k);
                    if (firstOption.isChecked()) {
                        price = firstOption.getOption();
                    }
                    priceFilterItems.add(new FilterItem(k, firstOption.getLabel(), firstOption.getOption(), nestedFilter.getField(),firstOption.isChecked()));
                }
                filterGroups.add(new FilterGroup(j, nestedFilter.getTitle(), nestedFilter.getField(), priceFilterItems));
            }
        }

        FilterFilterFragment filterFilterFragment = new FilterFilterFragment(ResUtils.dp2pxInSize(124 * 3), 0, false);
        filterFilterFragment.setFilterGroups(filterGroups);
        // add age & price filter
        final OptionItem filterOptionItem = new OptionItem(TYPE_AGE_PRICE, filter.getTitle(), false, false, filterFilterFragment, age!=null||price!=null);
        filterFilterFragment.setListener(new com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.FilterListener() {
            @Override
            public void onReset() {
                age = null;
                price = null;

                for (int i = 0; i < filterGroups.size(); i++) {
                    FilterGroup filterGroup = filterGroups.get(i);
                    if (filterGroup.getFilterItemList() != null) {
                        for (int j = 0; j < filterGroup.getFilterItemList().size(); j++) {
                            FilterItem filterItem = filterGroup.getFilterItemList().get(j);
                            if(filterItem.getOption()==null||filterItem.getOption().isEmpty()){
                                filterItem.setSelected(true);
                            }else {
                                filterItem.setSelected(false);
                            }

                        }
                    }
                }
                filterFilterFragment.setFilterGroups(filterGroups);
            }

            @Override
            public void onCancel() {
                widget.collapse();
            }

            @Override
            public void onFilterItems(ArrayList<FilterItem> filterItemList) {
                widget.collapse();
                age = null;
                price = null;
                for (FilterItem item : filterItemList) {
                    if (item.getField().equalsIgnoreCase("age")) {
                        age = item.getOption();
                    } else if (item.getField().equalsIgnoreCase("price")) {
                        price = item.getOption();
                    }
                }
                if (TextUtils.isEmpty(age) && TextUtils.isEmpty(price)) {
                    filterOptionItem.setNeedHighlight(false);
                } else {
                    filterOptionItem.setNeedHighlight(true);
                    resetHotFilter();
                }

                notifyListener(TYPE_AGE_PRICE);
            }

            @Override
            public void onTagFilter(ArrayList<TemplateTagFilterItem> filterItemList) {

            }
        });

        optionItems.add(filterOptionItem);
    }

    /**
     * Builds the registration and price tab from nested filters. Registration keeps the first
     * checked option, or a value already held, and rewrites checked flags to match it; price takes
     * the last checked option. The tab starts highlighted when either has a value.
     */
    private void buildRegistrationAndPriceFilter(Filter filter, int i) {
        ArrayList<FilterGroup> filterGroups = new ArrayList<>();

        ArrayList<FilterItem> ageFilterItems = new ArrayList<>();
        ArrayList<FilterItem> priceFilterItems = new ArrayList<>();
        for (int j = 0; j < filter.getNestedFilters().size(); j++) {
            Filter nestedFilter = filter.getNestedFilters().get(j);
            if ("registration".equalsIgnoreCase(nestedFilter.getField())) {

                for (int k = 0; k < nestedFilter.getOptions().size(); k++) {
                    FilterOption firstOption = nestedFilter.getOptions().get(k);
                    // Once registration is set, later options are checked only if they match it;
                    // for example options A and B both checked give registration A and B
                    // unchecked.
                    if(registration!=null){
                        if(registration.equals(firstOption.getOption())){
                            firstOption.setChecked(true);
                        }else {
                            firstOption.setChecked(false);
                        }
                    }else {
                        if (firstOption.isChecked()) {
                            registration = firstOption.getOption();
                        }
                    }
                    ageFilterItems.add(new FilterItem(k, firstOption.getLabel(), firstOption.getOption(), nestedFilter.getField(),firstOption.isChecked()));
                }
                filterGroups.add(new FilterGroup(j, nestedFilter.getTitle(), nestedFilter.getField(), ageFilterItems));
            }
            if ("price".equalsIgnoreCase(nestedFilter.getField())) {
                for (int k = 0; k < nestedFilter.getOptions().size(); k++) {
                    FilterOption firstOption = nestedFilter.getOptions().get(k);
                    // Each checked price option overwrites the last, so with two checked options
                    // the later one wins.
                    if (firstOption.isChecked()) {
                        price = firstOption.getOption();
                    }
                    priceFilterItems.add(new FilterItem(k, firstOption.getLabel(), firstOption.getOption(), nestedFilter.getField(),firstOption.isChecked()));
                }
                filterGroups.add(new FilterGroup(j, nestedFilter.getTitle(), nestedFilter.getField(), priceFilterItems));
            }
        }

        FilterFilterFragment filterFilterFragment = new FilterFilterFragment(ResUtils.dp2pxInSize(124 * 3), 0, false);
        filterFilterFragment.setFilterGroups(filterGroups);
        // add registration & price filter
        final OptionItem filterOptionItem = new OptionItem(TYPE_REGISTRATION_PRICE, filter.getTitle(), false, false, filterFilterFragment,
                registration!=null||price!=null);
        filterFilterFragment.setListener(new com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.FilterListener() {
            @Override
            public void onReset() {
                registration = null;
                price = null;

                for (int i = 0; i < filterGroups.size(); i++) {
                    FilterGroup filterGroup = filterGroups.get(i);
                    if (filterGroup.getFilterItemList() != null) {
                        for (int j = 0; j < filterGroup.getFilterItemList().size(); j++) {
                            FilterItem filterItem = filterGroup.getFilterItemList().get(j);
                            if(filterItem.getOption()==null||filterItem.getOption().isEmpty()){
                                filterItem.setSelected(true);
                            }else {
                                filterItem.setSelected(false);
                            }
                        }
                    }
                }
                filterFilterFragment.setFilterGroups(filterGroups);
            }

            @Override
            public void onCancel() {
                widget.collapse();
            }

            @Override
            public void onFilterItems(ArrayList<FilterItem> filterItemList) {
                widget.collapse();
                // Both values are cleared first so a group the user left unpicked ends up null
                // rather than keeping its old value.
                registration = null;
                price = null;
                for (FilterItem item : filterItemList) {
                    if (item.getField().equalsIgnoreCase("registration")) {
                        registration = item.getOption();
                    } else if (item.getField().equalsIgnoreCase("price")) {
                        price = item.getOption();
                    }
                }
                // An empty-string option counts as no choice here, so picking only such items
                // turns the highlight off and does not reset the hot tab.
                if (TextUtils.isEmpty(registration) && TextUtils.isEmpty(price)) {
                    filterOptionItem.setNeedHighlight(false);
                } else {
                    filterOptionItem.setNeedHighlight(true);
                    resetHotFilter();
                }

                // parseRequest writes price for the vertical entry but not registration;
                // registration is read through getRegistration.
                notifyListener(TYPE_REGISTRATION_PRICE);
            }

            @Override
            public void onTagFilter(ArrayList<TemplateTagFilterItem> filterItemList) {

            }
        });

        optionItems.add(filterOptionItem);
    }

    private List<String> selectedSchoolClass;

    /**
     * Builds the student-class tab. A preset list from the shared view model wins; otherwise
     * options checked in the config are collected into selectedSchoolClass. The highlight reflects
     * whether the config had any option checked.
     */
    private void buildStudentClassFilter(Filter filter) {
        if(fragment.getFragmentSharedViewModel().getPresetSchoolClass()!=null){
            selectedSchoolClass = fragment.getFragmentSharedViewModel().getPresetSchoolClass();
        }else {
            selectedSchoolClass = new ArrayList<>();
        }

        ArrayList<FilterGroup> filterGroups = new ArrayList<>();
        boolean selectedByInit = false;

        for (int i = 0; i < filter.getNestedFilters().size(); i++) {
            Filter nestedFilter = filter.getNestedFilters().get(i);

            ArrayList<FilterItem> filterItems = new ArrayList<>();
            for (int j = 0; j < nestedFilter.getOptions().size(); j++) {
                FilterOption firstOption = nestedFilter.getOptions().get(j);
                // This runs before the preset rewrites the checked flags, so the starting
                // highlight follows the config, not the preset.
                if(!selectedByInit && firstOption.isChecked()){
                    selectedByInit = true;
                }
                if(selectedSchoolClass.size()>0){
                    // Only the first preset entry marks options; for example a preset of X and Y
                    // checks only option X.
                    if(selectedSchoolClass.get(0).equals(firstOption.getOption())){
                        firstOption.setChecked(true);
                    }else {
                        firstOption.setChecked(false);
                    }
                }else {
                    if (firstOption.isChecked()) {
                        selectedSchoolClass.add(firstOption.getOption());
                    }
                }
                filterItems.add(new FilterItem(j, firstOption.getLabel(), firstOption.getOption(), nestedFilter.getField(),firstOption.isChecked()));
            }
            filterGroups.add(new FilterGroup(i, nestedFilter.getTitle(), nestedFilter.getField(), filterItems));
        }

        // The third argument is true here, unlike the other two filter panels.
        FilterFilterFragment filterFilterFragment = new FilterFilterFragment(ResUtils.dp2pxInSize(124 * 3), 0, true);
        filterFilterFragment.setFilterGroups(filterGroups);

        final OptionItem filterOptionItem = new OptionItem(TYPE_STUDENT_CLASS, filter.getTitle(), false, false, filterFilterFragment,selectedByInit);

        filterFilterFragment.setListener(new com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.FilterListener() {
            @Override
            public void onReset() {
                selectedSchoolClass.clear();
                filterOptionItem.setNeedHighlight(false);
                widget.collapse();
                for (int i = 0; i < filterGroups.size(); i++) {
                    FilterGroup filterGroup = filterGroups.get(i);
                    if (filterGroup.getFilterItemList() != null) {
                        for (int j = 0; j < filterGroup.getFilterItemList().size(); j++) {
                            FilterItem filterItem = filterGroup.getFilterItemList().get(j);
                            filterItem.setSelected(false);
                        }
                    }
                }

                notifyListener(TYPE_STUDENT_CLASS);
            }

            @Override
            public void onCancel() {
                widget.collapse();
            }

            @Override
            public void onFilterItems(ArrayList<FilterItem> filterItemList) {
                widget.collapse();
                // Every confirmed item's option is appended after clearing, so the list always
                // matches the last confirmation; a non-empty result resets the hot tab.
                selectedSchoolClass.clear();
                for (FilterItem item : filterItemList) {
                    selectedSchoolClass.add(item.getOption());
                }
                if (selectedSchoolClass.isEmpty()) {
                    filterOptionItem.setNeedHighlight(false);
                } else {
                    filterOptionItem.setNeedHighlight(true);
                    resetHotFilter();
                }

                notifyListener(TYPE_STUDENT_CLASS);
            }

            @Override
            public void onTagFilter(ArrayList<TemplateTagFilterItem> filterItemList) {

            }
        });

        optionItems.add(filterOptionItem);
    }

    private List<TemplateTagFilterItem> selectedTabs;
    /**
     * Builds the tag tab, reusing a cached FilterTagFragment when the host has one, otherwise
     * creating one from the filter's tags. Only the tag callback acts; it stores the picked tags
     * for parseRequest and highlights when any were picked.
     */
    private void buildTagFilter(Filter filter, int i) {
        // add tag filter
        boolean cached = true;
        FilterTagFragment filterTabFragment = fragment.getFilterFragment(FilterTagFragment.class);
        if (filterTabFragment == null) {
            cached = false;
            filterTabFragment = FilterTagFragment.Companion.newInstance(filter.getTags());
        }
        final OptionItem newTagOptionItem = new OptionItem(TYPE_TAG, filter.getTitle(), false, false, filterTabFragment,false);
        filterTabFragment.listener = new com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.FilterListener() {

            @Override
            public void onReset() { }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFilterItems(ArrayList<FilterItem> filterItemList) {

            }

            @Override
            public void onTagFilter(ArrayList<TemplateTagFilterItem> filterItemList) {
                selectedTabs = filterItemList;
                if(selectedTabs==null || selectedTabs.isEmpty()){
                    newTagOptionItem.setNeedHighlight(false);
                }else {
                    newTagOptionItem.setNeedHighlight(true);
                }
                // Listeners are notified before the widget collapses.
                notifyListener(TYPE_TAG);
                widget.collapse();
            }
        };
        if (cached) {
            widget.setCurrentItem(newTagOptionItem);
        }
        optionItems.add(newTagOptionItem);
    }

    /**
     * Resets the hot tab without redrawing the widget.
     */
    public void resetHotFilter() {
        resetHotFilter(false);
    }

    /**
     * Returns early when no hot tab was built. Otherwise it sets the tab to the all-content label,
     * selects row 1 in its fragment, sets hotOption to "all" and removes the highlight; the widget
     * redraws only when refreshView is true.
     */
    public void resetHotFilter(boolean refreshView) {
        if (hotOptionItem == null) {
            return;
        }
        hotOptionItem.setTitle(ResUtils.getString(R.string.all_future_all_content));
        FilterContentFragment filterContentFragment = (FilterContentFragment) hotOptionItem.getFilterView();
        filterContentFragment.setCurSelectedIndex(1);
        hotOption = "all";
        hotOptionItem.setNeedHighlight(false);
        if (refreshView) {
            widget.refreshOptions();
        }
    }

    /**
     * Requests the city's business areas and rebuilds the fragment's two-level list. A null city
     * does nothing; a failed request or null result leaves the list unchanged.
     */
    private void requestShoppingArea(City city, NeighborhoodFragment neighborhoodFragment) {
        if (city == null) {
            return;
        }
        fragment.requestFilterBusinessArea(city.getId(), new MyBaseModel.NetResultDealer<List<BusinessAreaDistrict>>() {
            @Override
            public void onSuccess(List<BusinessAreaDistrict> businessAreaDistricts) {
                if (businessAreaDistricts!=null) {
                    ArrayList<ShoppingAreaItem> shoppingAreaItems1 = new ArrayList<>();
                    // The first entry, id -1, stands for the whole city and carries the city id.
                    shoppingAreaItems1.add(new ShoppingAreaItem(-1,"全部",null,true,false,city.getId(),null));
                    for (int i = 0; i < businessAreaDistricts.size(); i++) {
                        BusinessAreaDistrict district = businessAreaDistricts.get(i);

                        List<ShoppingAreaItem> shoppingAreaItemList = new ArrayList<>();
                        List<BusinessArea> areaList =  district.getAreas();
                        // Each district group opens with a district-wide entry carrying the
                        // district id, followed by one entry per business area built from the
                        // area's id, name and district id; a district with areas 101 and 102
                        // yields three children.
                        shoppingAreaItemList.add(new ShoppingAreaItem(district.getDistrictId(),"全部"+district.getDistrictName(),null,false,false,district.getDistrictId(),null));
                        if(areaList!=null){
                            for(BusinessArea area:areaList){
                                shoppingAreaItemList.add(new ShoppingAreaItem(area.getId(), area.getAreaName(), "" + area.getId(), false, false, area.getDistrictId(), null));
                            }
                            // A district is added only when its area list is non-null; districts
                            // with a null list are left out entirely.
                            shoppingAreaItems1.add( new ShoppingAreaItem(0, district.getDistrictName(), "", false, false, 0, (ArrayList<ShoppingAreaItem>) shoppingAreaItemList));
                        }

                    }
                    neighborhoodFragment.setShoppingAreaItems(shoppingAreaItems1);
                    neighborhoodFragment.refreshFilterView();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Walks the config in order, writing each entry's current state into the builder and mirroring
     * it into FilterParams so refreshFilterParams can restore it later; a null params object is
     * replaced with a new one. The banner decision is made last from all flags.
     */
    public FeedRequest.RequestBuilder parseRequest(FeedRequest.RequestBuilder builder, FilterParams filterParams) {
        if(filterParams==null){
            filterParams=new FilterParams();
        }
        for (Filter filter : filters) {
            switch (filter.getField().toLowerCase()) {
                case "hot":
                    // Hot ordering sends IMPORTANCE and saves 0; anything else saves 1.
                    // refreshFilterParams uses the saved value as a position in hotOptions, so 0
                    // and 1 restore the first and second options.
                    if (Convention.isFilterHot(hotOption)) {
                        builder.setFilterOption("IMPORTANCE");
                        filterParams.setHotOption(0);
                    }else {
                        filterParams.setHotOption(1);
                    }
                    break;
                case "time":
                    // A preset period sends its option string and id with no day; failing that, a
                    // positive start sends a one-instant range from timeMillisSelected with id -1;
                    // otherwise only id -1 and the stored value are saved.
                    if (!TextUtils.isEmpty(timeOptionSelected)) {
                        builder.setTimeOption(timeOptionSelected);
                        filterParams.setTimeOptionSelectedId(timeOptionSelectedId);
                        filterParams.setTimeMillisSelected(0);
                    } else if (timeMillisSelected > 0) {
                        builder.setTimeOption(null);
                        builder.setStartTime(timeMillisSelected);
                        builder.setEndTime(timeMillisSelected);
                        filterParams.setTimeOptionSelectedId(-1);
                        filterParams.setTimeMillisSelected(timeMillisSelected);
                    }else{
                        filterParams.setTimeOptionSelectedId(-1);
                        filterParams.setTimeMillisSelected(timeMillisSelected);
                    }
                    break;
                case "region":
                    if (filterCity != null) {
                        builder.setRegionId(filterCity.getId());
                        filterParams.setFilterCity(filterCity);
                    }else {
                        filterParams.setFilterCity(null);
                    }
                    break;
                case "month":
                    // The month range is sent only when a start is set, using the separate end
                    // bound so the whole month is covered.
                    if (timeMillisSelected > 0) {
                        builder.setTimeOption(null);
                        builder.setStartTime(timeMillisSelected);
                        builder.setEndTime(timeMillisEnd);

                        filterParams.setYearSelected(yearSelected);
                        filterParams.setMonthSelected(monthSelected);
                    }
                    break;
                // The horizon entry sends the region id, any chosen area and distance, and the
                // current coordinates when a location is known; its saved city is set to null.
                case "horizon":
                    if (filterCity != null) {
                        builder.setRegionId(filterCity.getId());
                    }
                    filterParams.setFilterCity(null);
                    if (cityArea != null) {
                        builder.setCityAreaId(cityArea.getOption());
                    }
                    filterParams.setCityArea(cityArea);
                    if (distance != null) {
                        builder.setDistance(distance.getOption());
                    }
                    filterParams.setDistance(distance);
                    if (LocationManager.getInstance().getCurLocation() != null) {
                        builder.setLon(LocationManager.getInstance().getCurLocation().getLongitude());
                        builder.setLat(LocationManager.getInstance().getCurLocation().getLatitude());
                    }
                    break;
                case "studentclass":
                    // selectedSchoolClass may be null after setStudentClass(null).
                    // buildStudentClassFilter and refreshFilterParams always leave it non-null.
                    if (selectedSchoolClass != null && !selectedSchoolClass.isEmpty()) {
                        builder.setStudentClasses(selectedSchoolClass);
                    }
                    filterParams.setStudentClasses(selectedSchoolClass);
                    break;
                // Only price and age are written for the vertical entry, each only when non-null.
                case "vertical":
                    if (price != null) {
                        builder.setPriceAttribute(price);
                    }
                    if (age != null) {
                        builder.setAge(age);
                    }
                    filterParams.setPrice(price);
                    filterParams.setAge(age);
                    break;
                case "home_tabs":
                    // Tag ids are collected in selection order, and picking any tag also sets the
                    // filter option to TIME.
                    if (selectedTabs != null && selectedTabs.size()>0) {
                        List<Long> tagIds = new ArrayList<>();
                        for(TemplateTagFilterItem tagFilterItem:selectedTabs){
                            tagIds.add(tagFilterItem.getCommonTagId());
                        }

                        builder.setTabTagIds(tagIds);
                        builder.setFilterOption("TIME");
                    }
                default:
                    break;
            }
        }
        // Banners show only if every flag is true and the builder already allows them; for example
        // flags true, false, true give false.
        boolean showBanner = true;
        for(boolean show:showBanners){
            if(!show){
                showBanner = false;
                break;
            }
        }
        builder.setShowBanner(showBanner&&builder.isShowBanner());
        return builder;
    }

    /**
     * Sets the region city from outside: the hot tab is reset inline in the same way as
     * resetHotFilter(false), the region tab's title updates, and the horizon tab is reset and
     * reloaded when its city differs. city must be non-null.
     */
    public void setCity(City city) {
        this.filterCity = city;
            if(hotOptionItem!=null){
                hotOptionItem.setTitle(ResUtils.getString(R.string.all_future_all_content));
                FilterContentFragment filterContentFragment = (FilterContentFragment) hotOptionItem.getFilterView();
                filterContentFragment.setCurSelectedIndex(1);
                hotOption = "all";
                hotOptionItem.setNeedHighlight(false);
            }
            for (int i = 0; i < optionItems.size(); i++) {
                OptionItem item = optionItems.get(i);
                if (item.getId() == TYPE_CITY) {
                    item.setTitle(filterCity.getName());
                    // Only turns the highlight on; a city with id 0 leaves whatever highlight the
                    // tab had.
                    if (city.getId() > 0) {
                        item.setNeedHighlight(true);
                    }
                    // The widget is redrawn only when a region tab exists.
                    widget.refreshOptions();
                    break;
                }
            }
            for (OptionItem item : optionItems) {
                if (item.getId() == TYPE_AREA_DISTANCE) {
                    NeighborhoodFragment fragment = (NeighborhoodFragment) item.getFilterView();
                    if (fragment.curCity == null || fragment.curCity.getId() != filterCity.getId()) {
                        cityArea = null;
                        distance = null;
                        int index = optionItems.indexOf(item);
                        showBanners[index] = true;
                        fragment.curCity = filterCity;
                        item.setTitle("附近");
                        item.setNeedHighlight(false);
                        if (filterCity.getId() == 0 || filterCity.getId() == 1) {
                            requestShoppingArea(LocationManager.getInstance().cityLiveData.getValue(), fragment);
                        } else {
                            requestShoppingArea(filterCity, fragment);
                        }
                    }
                    break;
                }
            }
    }

    /**
     * Puts the region tab back to the id-0 all-area city and removes its highlight; the hot tab is
     * left as it is.
     */
    public void resetCity() {
        filterCity = new City();
        filterCity.setId(0);
        filterCity.setName(ResUtils.getString(R.string.all_future_all_area));
        for (int i = 0; i < optionItems.size(); i++) {
            OptionItem item = optionItems.get(i);
            if (item.getId() == TYPE_CITY) {
                item.setTitle(filterCity.getName());
                item.setNeedHighlight(false);
                widget.refreshOptions();
                break;
            }
        }
        for (OptionItem item : optionItems) {
            if (item.getId() == TYPE_AREA_DISTANCE) {
                NeighborhoodFragment fragment = (NeighborhoodFragment) item.getFilterView();
                if (fragment.curCity == null || fragment.curCity.getId() != filterCity.getId()) {
                    cityArea = null;
                    distance = null;
                    int index = optionItems.indexOf(item);
                    showBanners[index] = true;
                    fragment.curCity = filterCity;
                    item.setTitle("附近");
                    item.setNeedHighlight(false);
                    // filterCity always has id 0 at this point, so the horizon tab reloads areas
                    // for the located city.
                    if (filterCity.getId() == 0 || filterCity.getId() == 1) {
                        requestShoppingArea(LocationManager.getInstance().cityLiveData.getValue(), fragment);
                    } else {
                        requestShoppingArea(filterCity, fragment);
                    }
                }
                break;
            }
        }


    }
    /**
     * True for an explicit range with both bounds positive, or for a preset period other than
     * ALL_TIME; for example ALL_TIME gives false and a picked day gives true.
     */
    public boolean isTimeFilter(){
        if (timeOptionSelected == null && timeMillisSelected > 0&&timeMillisEnd>0) {
            return true;
        }else if (timeOptionSelected!=null && !timeOptionSelected.equalsIgnoreCase("ALL_TIME")) {
            return true;
        }
        return false;
    }
    /**
     * Receives one of the TYPE_ codes after a tab's choice changes.
     */
    public interface FilterListener {
         void onFilterAction(int type);
    }
    /**
     * Held weakly, so the helper does not keep the listener alive; the caller must keep its own
     * strong reference or notifications stop without error.
     */
    WeakReference<FilterListener> filterListener;

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = new WeakReference<>(filterListener);
    }

    /**
     * Does nothing when no listener is set or it has been collected.
     */
    public void notifyListener(int type) {
        if (filterListener != null && filterListener.get() != null) {
            filterListener.get().onFilterAction(type);
        }
    }

    /**
     * Builds the params that refreshFilterParams uses to reset every tab: the hot position comes
     * from the config's checked position, and the default age, city and student classes are
     * applied when set. The field is matched exactly here, without lowercasing.
     */
    public FilterParams generateDefaultParams() {
        FilterParams filterParams = new FilterParams();

        for (Filter filter : filters) {
            switch (filter.getField()) {
                case "hot":
                    filterParams.setHotOption(filter.getCheckedPos());
                    break;
                default:
                    break;
            }
        }
        if(defaultAge!=null){
            filterParams.setAge(defaultAge);
        }
        if(defaultCity!=null){
            filterParams.setFilterCity(defaultCity);
        }
        if(defaultStudentClass!=null){
            filterParams.setStudentClasses(defaultStudentClass);
        }

        return filterParams;
    }

    /**
     * Restores each tab from saved params by its type code: it sets the helper fields, titles,
     * highlights and the banner flag at the item's position, then redraws the widget once at the
     * end.
     */
    public void refreshFilterParams(FilterParams filterParams) {
        for (int i = 0; i < optionItems.size(); i++) {
            OptionItem item = optionItems.get(i);
            switch (item.getId()) {
                case TYPE_HOT:
                    // hot option selected
                    FilterContentFragment filterContentFragment = (FilterContentFragment) item.getFilterView();
                    // The saved hot value is used as a position in hotOptions, so it must be
                    // within that list.
                    filterContentFragment.setCurSelectedIndex(filterParams.getHotOption());
                    hotOption = hotOptions.get(filterParams.getHotOption()).getOption();
                    item.setTitle(hotOptions.get(filterParams.getHotOption()).getLabel());
                    item.setNeedHighlight("hot".equalsIgnoreCase(hotOption));
                    break;
                case TYPE_TIME:
                    // time option selected
                    int timeOptionSelectedIdI = filterParams.getTimeOptionSelectedId();
                    long timeMillisSelectedI = filterParams.getTimeMillisSelected();

                    FilterTimeFragment2 filterTimeFragment2 = (FilterTimeFragment2) item.getFilterView();

                    // A non-negative saved id restores a preset period, a positive saved day
                    // restores date mode, and anything else clears the tab back to its title with
                    // banners allowed.
                    if (timeOptionSelectedIdI >= 0) {
                        timeOptionSelectedId = timeOptionSelectedIdI;
                        timeOptionSelected = timeFilter.getOptions().get(timeOptionSelectedIdI).getOption();
                        item.setTitle(timeFilter.getOptions().get(timeOptionSelectedIdI).getLabel());

                        // if select normal option
                        filterTimeFragment2.setSelectedMode(timeOptionSelectedIdI);
                        filterTimeFragment2.setSelectedDate(0);

                        // Only ids above 0 highlight, so the first period counts as the default.
                        item.setNeedHighlight(timeOptionSelectedIdI>0);
                        showBanners[i] = timeFilter.getOptions().get(timeOptionSelectedIdI).isShowBanner();
                    } else if (timeMillisSelectedI > 0) {
                        timeOptionSelected = null;
                        timeMillisSelected = timeMillisSelectedI;
                        // if select date mode
                        filterTimeFragment2.setSelectedMode(-1);
                        filterTimeFragment2.setSelectedDate(timeMillisSelectedI);

                        item.setTitle(TimeUtils.timeMillisToString(timeMillisSelectedI));
                        item.setNeedHighlight(true);
                        showBanners[i] = false;
                    }else {
                        timeOptionSelected = null;
                        timeMillisSelected = 0;
                        item.setTitle(timeFilter.getTitle());
                        item.setNeedHighlight(false);
                        showBanners[i] = true;
                    }
                    break;
                case TYPE_CITY:
                    filterCity = filterParams.getFilterCity();
                    if(filterCity==null){
                        // With no saved city, a city built from the region filter's title is used,
                        // so the tab shows that title.
                        filterCity = new City(regionFilter.getTitle());
                    }
                    item.setTitle(filterCity.getName());
                    item.setNeedHighlight(filterCity.getId()>0);
                    break;
                case TYPE_MONTH:
                    monthSelected = filterParams.getMonthSelected();
                    yearSelected = filterParams.getYearSelected();
                    // Both year and month must be positive; a saved year with month 0 clears the
                    // tab and its range.
                    if (yearSelected>0 && monthSelected>0) {
                        item.setTitle(String.format(ResUtils.getString(R.string.year_month_format), yearSelected, monthSelected));
                        timeOptionSelected = null;
                        showBanners[i] = false;
                        timeMillisSelected = TimeUtils.getMonthFirstDay(yearSelected, monthSelected);
                        timeMillisEnd = TimeUtils.getMonthLastDay(yearSelected, monthSelected);
                        item.setNeedHighlight(true);
                        showBanners[i] =  false;
                    }else {
                        item.setTitle(monthFilter.getTitle());
                        timeMillisSelected = 0;
                        timeMillisEnd = 0;
                        showBanners[i] =  monthFilter.isShowBanner();
                        item.setNeedHighlight(false);
                        showBanners[i] = true;
                    }

                    break;
                case TYPE_AREA_DISTANCE:
                    distance = filterParams.getDistance();
                    cityArea = filterParams.getCityArea();
                    // A saved distance takes precedence over a saved area when both are present.
                    if(distance !=null){
                        item.setTitle(distance.getName());
                        item.setNeedHighlight(!distance.getOption().equalsIgnoreCase("all"));
                        showBanners[i] =  distance.getShowBanner();
                    }else if (cityArea!=null){
                        item.setTitle(cityArea.getName());
                        item.setNeedHighlight(true);
                        showBanners[i] = false;
                    }else {
                        item.setTitle(filters.get(i).getTitle());
                        item.setNeedHighlight(false);
                        showBanners[i] = true;
                    }

                    break;
                case TYPE_AGE_PRICE:
                    age = filterParams.getAge();
                    price = filterParams.getPrice();
                    if(age==null && price==null){
                        item.setNeedHighlight(false);
                    }else {
                        item.setNeedHighlight(true);
                    }
                    FilterFilterFragment filterFilterFragment = (FilterFilterFragment) item.getFilterView();
                    // The fragment gets both the age and price values to reselect its items.
                    filterFilterFragment.setSelectedItems(age,price);
                    break;
                case TYPE_STUDENT_CLASS:
                    // A missing list becomes an empty one so the tab's listeners can clear and
                    // append to it later.
                    selectedSchoolClass = filterParams.getStudentClasses();
                    if(selectedSchoolClass==null){
                        selectedSchoolClass = new ArrayList<>();
                    }
                    item.setNeedHighlight(!selectedSchoolClass.isEmpty());

                    FilterFilterFragment filterStudentFilterFragment = (FilterFilterFragment) item.getFilterView();
                    String[] _selectedSchoolClass = new String[selectedSchoolClass.size()];
                    selectedSchoolClass.toArray(_selectedSchoolClass);
                    filterStudentFilterFragment.setSelectedItems(_selectedSchoolClass);
                    break;
                default:
                    break;
            }
        }

        widget.refreshOptions();
    }

    /**
     * A null age just clears the field and leaves the tab untouched; a non-null age reselects it
     * in the age and price tab, highlights it and redraws.
     */
    public void setAge(String age) {
        this.age = age;
        if(this.age ==null){
            return;
        }
        for(OptionItem item:optionItems) {
            if(item.getId() ==TYPE_AGE_PRICE){
                FilterFilterFragment filterFilterFragment = (FilterFilterFragment) item.getFilterView();
                filterFilterFragment.setSelectedItems(this.age);
                item.setNeedHighlight(true);
                widget.refreshOptions();
            }
        }
    }

    /**
     * A null or empty list is stored as-is and the tab is left unchanged; otherwise its values
     * reselect items in the student-class tab, which is highlighted and redrawn.
     */
    public void setStudentClass(List<String> selectedSchoolClass) {
        this.selectedSchoolClass = selectedSchoolClass;
        if(this.selectedSchoolClass ==null|| this.selectedSchoolClass.isEmpty()){
            return;
        }
        for(OptionItem item:optionItems) {
            if(item.getId() ==TYPE_STUDENT_CLASS){
                FilterFilterFragment filterFilterFragment = (FilterFilterFragment) item.getFilterView();
                String[] _selectedSchoolClass = new String[this.selectedSchoolClass.size()];
                this.selectedSchoolClass.toArray(_selectedSchoolClass);
                filterFilterFragment.setSelectedItems(_selectedSchoolClass);
                item.setNeedHighlight(true);
                widget.refreshOptions();
            }
        }
    }

    /**
     * Read only by generateDefaultParams.
     */
    public void setDefaultAge(String defaultAge) {
        this.defaultAge = defaultAge;
    }

    public void setDefaultCity(City defaultCity) {
        this.defaultCity = defaultCity;
    }
    public void setDefaultStudentClass(List<String> defaultStudentClass) {
        this.defaultStudentClass = defaultStudentClass;
    }
}
