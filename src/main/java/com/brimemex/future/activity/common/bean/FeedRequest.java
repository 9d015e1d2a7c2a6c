/*
 * Carries the filters and paging for a feed query. Callers chain FeedRequestBuilder setters and
 * then call build(), which copies every builder field into a new FeedRequest and then fixes page
 * at 1 and size at 20. The request's own setters can then change any value, including the page for
 * later loads. Fields the builder was never given stay null, with two exceptions: feedTimeFilter,
 * which the builder presets to "ALL_TIME", and groupRelatedLocationInfoFlag, which only the
 * request's setter can change from false.
 */
package com.brimemex.future.activity.common.bean;

import com.brimemex.future.marble.common.bean.LatLon;

import java.util.List;

public class FeedRequest {

    /**
     * Wrapper and reference types let an unset filter stay null instead of becoming 0 or false;
     * only groupRelatedLocationInfoFlag starts non-null.
     */
    private List<Long> tagIds;
    private Long startTime;
    private Long endTime;
    private String feedType;
    private String feedTimeFilter;
    private LatLon geo;
    private String distance;
    private Integer minImportance;
    private String cityAreaId;
    private String priceAttribute;
    /**
     * Never taken from the builder. The constructor sets it to 1, so paging forward means calling
     * setPage on the built request.
     */
    private Integer page;
    /**
     * Always 20 after build(), because the builder has no size setter; change it with setSize on
     * the request.
     */
    private Integer size;
    private Long regionId;
    private Long siteId;
    private  Long themeId;
    private Boolean hotFlag;
    private String groupStatus;
    private List<String> sortBy;
    private Long id;
    private Long userId;
    /**
     * Not a builder field, so every built request starts with false here until
     * setGroupRelatedLocationInfoFlag is called.
     */
    private Boolean groupRelatedLocationInfoFlag = false;


    /**
     * Private, so build() is the only way to create a request. tagIds and sortBy are assigned by
     * reference, so the request and the builder share the same list objects, and a later change to
     * either list shows through both.
     */
    private FeedRequest(FeedRequestBuilder builder) {
        this.tagIds = builder.tagIds;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.feedType = builder.feedType;
        this.feedTimeFilter = builder.feedTimeFilter;
        this.geo = builder.geo;
        this.distance = builder.distance;
        this.minImportance = builder.minImportance;
        this.cityAreaId = builder.cityAreaId;
        this.priceAttribute = builder.priceAttribute;
        this.regionId = builder.regionId;
        this.sortBy = builder.sortBy;
        this.hotFlag = builder.hotFlag;
        this.groupStatus = builder.groupStatus;
        this.siteId = builder.siteId;
        this.id = builder.id;
        this.themeId = builder.themeId;
        this.userId = builder.userId;
        // Set after the copy and independent of builder state. For example, two requests built
        // from one builder both start at page 1 with 20 items.
        this.page = 1;
        this.size = 20;
    }
    public List<Long> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<Long> tagIds) {
        this.tagIds = tagIds;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getFeedTimeFilter() {
        return feedTimeFilter;
    }

    public void setFeedTimeFilter(String feedTimeFilter) {
        this.feedTimeFilter = feedTimeFilter;
    }

    public LatLon getGeo() {
        return geo;
    }

    public void setGeo(LatLon geo) {
        this.geo = geo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Integer getMinImportance() {
        return minImportance;
    }

    public void setMinImportance(Integer minImportance) {
        this.minImportance = minImportance;
    }

    public String getCityAreaId() {
        return cityAreaId;
    }

    public void setCityAreaId(String cityAreaId) {
        this.cityAreaId = cityAreaId;
    }

    public String getPriceAttribute() {
        return priceAttribute;
    }

    public void setPriceAttribute(String priceAttribute) {
        this.priceAttribute = priceAttribute;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Long getRegionId() {
        return regionId;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public Long getSiteId() {
        return siteId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public Boolean getHotFlag() {
        return hotFlag;
    }

    public void setHotFlag(Boolean hotFlag) {
        this.hotFlag = hotFlag;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    public List<String> getSortBy() {
        return sortBy;
    }

    public void setSortBy(List<String> sortBy) {
        this.sortBy = sortBy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Boolean getGroupRelatedLocationInfoFlag() {
        return groupRelatedLocationInfoFlag;
    }

    public void setGroupRelatedLocationInfoFlag(Boolean groupRelatedLocationInfoFlag) {
        this.groupRelatedLocationInfoFlag = groupRelatedLocationInfoFlag;
    }

    /**
     * Collects filter values through setters that each return the builder, so calls can be chained
     * before build(). It holds no page, size or location-info flag.
     */
    public static class FeedRequestBuilder {

        private List<Long> tagIds;
        private Long startTime;
        private Long endTime;
        private String feedType;
        /**
         * The only builder default. A request built without setFeedTimeFilter carries "ALL_TIME",
         * while passing null explicitly replaces it with null.
         */
        private String feedTimeFilter = "ALL_TIME";
        private LatLon geo;
        private String distance;
        private Integer minImportance;
        private String cityAreaId;
        private String priceAttribute;
        private Long regionId;
        private Long siteId;
        private Long themeId;
        private Boolean hotFlag;
        private String groupStatus;
        private List<String> sortBy;
        private Long id;
        private Long userId;

        public FeedRequestBuilder setTagIds(List<Long> tagIds) {
            this.tagIds = tagIds;
            return this;
        }

        public FeedRequestBuilder setStartTime(Long startTime) {
            this.startTime = startTime;
            return this;
        }

        public FeedRequestBuilder setEndTime(Long endTime) {
            this.endTime = endTime;
            return this;
        }

        public FeedRequestBuilder setFeedType(String feedType) {
            this.feedType = feedType;
            return this;
        }

        public FeedRequestBuilder setFeedTimeFilter(String feedTimeFilter) {
            this.feedTimeFilter = feedTimeFilter;
            return this;
        }

        /**
         * Unlike the other setters, this one ignores a null argument, so a geo set earlier
         * survives a later setGeo(null). Every other setter overwrites with null.
         */
        public FeedRequestBuilder setGeo(LatLon geo) {
            if(geo != null) {
                this.geo = geo;
            }
            return this;
        }

        public FeedRequestBuilder setDistance(String distance) {
            this.distance = distance;
            return this;
        }

        public FeedRequestBuilder setMinImportance(Integer minImportance) {
            this.minImportance = minImportance;
            return this;
        }

        public FeedRequestBuilder setCityAreaId(String cityAreaId) {
            this.cityAreaId = cityAreaId;
            return this;
        }

        public FeedRequestBuilder setPriceAttribute(String priceAttribute) {
            this.priceAttribute = priceAttribute;
            return this;
        }

        public FeedRequestBuilder setRegionId(Long regionId) {
            this.regionId = regionId;
            return this;
        }

        public FeedRequestBuilder setSiteId(Long siteId) {
            this.siteId = siteId;
            return this;
        }

        public FeedRequestBuilder setHotFlag(Boolean hotFlag) {
            this.hotFlag = hotFlag;
            return this;
        }

        public FeedRequestBuilder setGroupStatus(String groupStatus) {
            this.groupStatus = groupStatus;
            return this;
        }

        public FeedRequestBuilder setSortBy(List<String> sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        public FeedRequestBuilder setId(Long id) {
            this.id = id;
            return this;
        }

        public FeedRequestBuilder setThemeId(Long themeId) {
            this.themeId = themeId;
            return this;
        }

        public FeedRequestBuilder setUserId(Long userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Each call returns a new request from the builder's current values. One builder can
         * therefore produce several requests, each starting again at page 1 with size 20 but all
         * sharing the same tagIds and sortBy lists.
         */
        public FeedRequest build() {
            return new FeedRequest(this);
        }

    }

}
