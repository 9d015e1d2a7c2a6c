/*
 * Holds the query parameters for one page of a feed: region, time window, location, filter and tag
 * choices, paging and display flags. Callers either fill a FeedRequest through its setters or
 * chain RequestBuilder setters and call build(), which copies every builder field into a new
 * request. buildHomeRequest() does the same copy and also keeps the builder's limitTime in a
 * HomeFeedRequest. The two paths give different defaults. The builder starts at page 1, size 10
 * and coordinates 0.0, while the no-arg constructor leaves page and size at 0 and lat/lon at null.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class FeedRequest {
    /**
     * Four plain String codes. No field in this class is typed to them, so whether a request
     * carries one of them is up to the caller.
     */
    public static final String TYPE_DISTANCE = "DISTANCE";
    public static final String TYPE_TIME = "TIME";
    public static final String TYPE_IMPORTANCE = "IMPORTANCE";
    public static final String TYPE_RECOMMEND = "RECOMMEND";
    /**
     * An int, so an unset region reads as 0, not as absent.
     */
    private int regionId;
    /**
     * startTime and endTime are longs that default to 0, and nothing here checks that start comes
     * before end.
     */
    private long startTime;
    private long endTime;
    private String filterOption;
    /**
     * Paging values are not validated. Through the builder's no-arg constructor they start at 1
     * and 10; through the no-arg constructor here they start at 0 and 0.
     */
    private int page;
    private int size;
    /**
     * lat and lon are boxed Doubles, so they can be null only when set that way or left unset
     * after the no-arg constructor. A request from build() always holds a number, because the
     * builder stores a primitive double that is autoboxed on copy.
     */
    private Double lat;
    private Double lon;
    /**
     * The field is named isHistory, but its accessors are isHistory()/setHistory(), so as a bean
     * property it reads as "history". The same holds for isWeekend.
     */
    private boolean isHistory;
    private boolean isWeekend;
    /**
     * Filled from the builder's queryTimestamp, whose setter has a different name from this field.
     */
    private long timestamp;
    private String tag;
    private String timeOption;
    private boolean showBanner;
    private String age;
    private String cityAreaId;
    private String distance;
    private String priceAttribute;
    /**
     * This list and the two tag-id lists keep whatever reference the caller passed in. Later
     * changes to the caller's list show up in this request.
     */
    private List<String> studentClasses;
    private boolean nodePage;
    private boolean mapMode;
    /**
     * Boxed Long ids such as this one stay null when never set, so readers need a null check
     * before unboxing.
     */
    private Long figureId;
    // 常规标签ID
    private Long commonTagId;

    private List<Long> filterTagIds;

    private List<Long> tabTagIds;
    // 常规类别ID
    private Long commonCategoryId;
    /**
     * The builder sets this through setForceRefresh, not setForceFresh.
     */
    private boolean forceFresh;

    public void setMapMode(boolean mapMode) {
        this.mapMode = mapMode;
    }

    public void setNodePage(boolean nodePage) {
        this.nodePage = nodePage;
    }

    public boolean isMapMode() {
        return mapMode;
    }

    public boolean isNodePage() {
        return nodePage;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getFilterOption() {
        return filterOption;
    }

    public void setFilterOption(String filterOption) {
        this.filterOption = filterOption;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getLon() {
        return lon;
    }

    public boolean isHistory() {
        return isHistory;
    }

    /**
     * Writes the isHistory field under the bean name "history", to match isHistory().
     */
    public void setHistory(boolean history) {
        isHistory = history;
    }

    public boolean isWeekend() {
        return isWeekend;
    }

    public void setWeekend(boolean weekend) {
        isWeekend = weekend;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTimeOption() {
        return timeOption;
    }

    public void setTimeOption(String timeOption) {
        this.timeOption = timeOption;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCityAreaId() {
        return cityAreaId;
    }

    public void setCityAreaId(String cityAreaId) {
        this.cityAreaId = cityAreaId;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPriceAttribute() {
        return priceAttribute;
    }

    public void setPriceAttribute(String priceAttribute) {
        this.priceAttribute = priceAttribute;
    }

    public Long getFigureId() {
        return figureId;
    }

    public void setFigureId(Long figureId) {
        this.figureId = figureId;
    }

    public Long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(Long commonTagId) {
        this.commonTagId = commonTagId;
    }

    public Long getCommonCategoryId() {
        return commonCategoryId;
    }

    public void setCommonCategoryId(Long commonCategoryId) {
        this.commonCategoryId = commonCategoryId;
    }

    public List<Long> getTabTagIds() {
        return tabTagIds;
    }

    public void setTabTagIds(List<Long> tabTagIds) {
        this.tabTagIds = tabTagIds;
    }

    public List<Long> getFilterTagIds() {
        return filterTagIds;
    }

    public void setFilterTagIds(List<Long> filterTagIds) {
        this.filterTagIds = filterTagIds;
    }

    public List<String> getStudentClasses() {
        return studentClasses;
    }

    public void setStudentClasses(List<String> studentClasses) {
        this.studentClasses = studentClasses;
    }

    public boolean isForceFresh() {
        return forceFresh;
    }

    public void setForceFresh(boolean forceFresh) {
        this.forceFresh = forceFresh;
    }

    /**
     * Leaves every field at its Java default: ints and longs 0, booleans false, and the boxed
     * values, strings and lists null.
     */
    public FeedRequest() {
    }

    /**
     * Copies field by field from the builder. Primitive lat/lon are boxed on the way in. Lists are
     * shared by reference, not copied. limitTime is not copied here; only HomeFeedRequest reads
     * it.
     */
    public FeedRequest(RequestBuilder builder) {
        this.regionId = builder.regionId;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.filterOption = builder.filterOption;
        this.page = builder.page;
        this.size = builder.size;
        this.lat = builder.lat;
        this.lon = builder.lon;
        this.isHistory = builder.isHistory;
        this.isWeekend = builder.isWeekend;
        this.timestamp = builder.queryTimestamp;
        this.tag = builder.tag;
        this.timeOption = builder.timeOption;
        this.showBanner = builder.showBanner;
        this.age = builder.age;
        this.cityAreaId = builder.cityAreaId;
        this.distance = builder.distance;
        this.priceAttribute = builder.priceAttribute;
        this.studentClasses = builder.studentClasses;
        this.nodePage = builder.nodePage;
        this.mapMode = builder.mapMode;
        this.figureId = builder.figureId;
        this.commonTagId = builder.commonTagId;
        this.filterTagIds = builder.filterTagIds;
        this.tabTagIds = builder.tabTagIds;
        this.commonCategoryId = builder.commonCategoryId;
        this.forceFresh = builder.forceFresh;
    }

    /**
     * SOURCE retention means the compiler discards this annotation, so nothing can see it at
     * runtime through reflection. It declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedRequestType {}

    /**
     * A mutable builder whose setters return this so calls can chain. It can be built more than
     * once, and each build() returns a new request that shares the builder's list references. It
     * has no setter for size, so size comes only from a constructor.
     */
    public static class RequestBuilder {
        /**
         * Read only by buildHomeRequest(), through the HomeFeedRequest constructor. build()
         * ignores it.
         */
        private long limitTime;
        private int regionId;
        private long startTime;
        private long endTime;
        private String filterOption;
        private int page;
        private int size;
        /**
         * Primitive doubles default to 0.0, so an unset coordinate reaches the request as 0.0, not
         * null.
         */
        private double lat;
        private double lon;
        private boolean isHistory;
        private boolean isWeekend;
        private long queryTimestamp;
        private String tag;
        private String timeOption;
        private boolean showBanner;
        private String age;
        private String cityAreaId;
        private String distance;
        private String priceAttribute;
        private List<String> studentClasses;
        private boolean nodePage;
        private boolean mapMode;
        private Long figureId;
        private Long commonTagId;
        private List<Long> filterTagIds;
        private List<Long> tabTagIds;
        private Long commonCategoryId;
        private boolean forceFresh;

        /**
         * Takes page and size exactly as given, with no range check.
         */
        public RequestBuilder(int page, int size) {
            this.page = page;
            this.size = size;
        }
        /**
         * Defaults to page 1 with 10 items. This is the only way besides the two-argument
         * constructor to fix size.
         */
        public RequestBuilder() {
            page = 1;
            size = 10;
        }

        public RequestBuilder setLimitTime(long limitTime) {
            this.limitTime = limitTime;
            return this;
        }

        public RequestBuilder setRegionId(int regionId) {
            this.regionId = regionId;
            return this;
        }

        public RequestBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public RequestBuilder setCommonTagId(Long commonTagId) {
            this.commonTagId = commonTagId;
            return this;
        }


        public RequestBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public RequestBuilder setFilterOption(String filterOption) {
            this.filterOption = filterOption;
            return this;
        }

        /**
         * After this call the built request's lat is this value. Without the call it is 0.0.
         */
        public RequestBuilder setLat(double lat) {
            this.lat = lat;
            return this;
        }

        public RequestBuilder setLon(double lon) {
            this.lon = lon;
            return this;
        }

        public RequestBuilder setHistory(boolean isHistory) {
            this.isHistory = isHistory;
            return this;
        }

        public RequestBuilder setWeekend(boolean isWeekend) {
            this.isWeekend = isWeekend;
            return this;
        }

        /**
         * Becomes FeedRequest.timestamp in the copy constructor.
         */
        public RequestBuilder setQueryTimestamp(long queryTimestamp) {
            this.queryTimestamp = queryTimestamp;
            return this;
        }

        public RequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder setPage(int page) {
            this.page = page;
            return this;
        }

        public RequestBuilder setTimeOption(String timeOption) {
            this.timeOption = timeOption;
            return this;
        }

        public RequestBuilder setCommonCategoryId(Long commonCategoryId) {
            this.commonCategoryId = commonCategoryId;
            return this;
        }

        public RequestBuilder setShowBanner(boolean showBanner) {
            this.showBanner = showBanner;
            return this;
        }

        public RequestBuilder setAge(String age) {
            this.age = age;
            return this;
        }

        public RequestBuilder setCityAreaId(String cityAreaId) {
            this.cityAreaId = cityAreaId;
            return this;
        }

        public RequestBuilder setDistance(String distance) {
            this.distance = distance;
            return this;
        }

        public RequestBuilder setPriceAttribute(String priceAttribute) {
            this.priceAttribute = priceAttribute;
            return this;
        }

        public RequestBuilder setStudentClasses(List<String> studentClasses) {
            this.studentClasses = studentClasses;
            return this;
        }

        public RequestBuilder setNodePage(boolean nodePage) {
            this.nodePage = nodePage;
            return this;
        }

        public RequestBuilder setMapMode(boolean mapMode) {
            this.mapMode = mapMode;
            return this;
        }

        public RequestBuilder setFigureId(Long figureId) {
            this.figureId = figureId;
            return this;
        }

        public RequestBuilder setTabTagIds(List<Long> tabTagIds) {
            this.tabTagIds = tabTagIds;
            return this;
        }

        public RequestBuilder setFilterTagIds(List<Long> filterTagIds) {
            this.filterTagIds = filterTagIds;
            return this;
        }

        /**
         * Sets forceFresh, which the built request exposes as isForceFresh().
         */
        public RequestBuilder setForceRefresh(boolean forceFresh) {
            this.forceFresh = forceFresh;
            return this;
        }

        /**
         * The only getter on the builder. It lets a caller check the banner flag before building.
         */
        public boolean isShowBanner() {
            return showBanner;
        }

        /**
         * Each call makes a fresh FeedRequest, so later builder changes do not affect requests
         * already built, except through shared lists.
         */
        public FeedRequest build() {
            return new FeedRequest(this);
        }
        /**
         * Same copy as build(), plus the builder's limitTime.
         */
        public HomeFeedRequest buildHomeRequest() {
            return new HomeFeedRequest(this);
        }
    }


    /**
     * Adds limitTime to a feed request. Its only constructor takes a builder, so it cannot be made
     * empty and filled by setters alone.
     */
    public static class HomeFeedRequest extends FeedRequest {
        private long limitTime;



        public long getLimitTime() {
            return limitTime;
        }

        public void setLimitTime(long limitTime) {
            this.limitTime = limitTime;
        }


        public HomeFeedRequest(RequestBuilder builder) {
            // The superclass copy has to run first, because Java requires super() before any other
            // statement. It fills all shared fields, and then limitTime is taken from the same
            // builder.
            super(builder);
            this.limitTime = builder.limitTime;
        }
    }
}
