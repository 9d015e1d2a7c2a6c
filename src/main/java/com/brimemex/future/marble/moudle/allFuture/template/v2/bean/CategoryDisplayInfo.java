/*
 * Holds a category's display settings: map, search, banner and name switches, icon URLs, default
 * region, map level and remind times, and the banner and feed objects. It has no logic of its own.
 * CategoryBean.createCardFeedConfig reads banner and feeds from it and changes the FeedInfo that
 * feeds holds.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2.bean;

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;

import java.io.Serializable;
import java.util.List;

public class CategoryDisplayInfo implements Serializable {
    /**
     * Primitive boolean flags in this class default to false when a value is never set.
     */
    private boolean enableMap;
    private boolean enableSearch;
    private String name;
    private String searchPlaceHolder;
    /**
     * Kept as a raw String, not an enum, so an unknown value passes through here without any
     * check.
     */
    private String timeAccuracyEnum;
    private boolean enableShowName;
    private boolean enableBanner;
    private String iconUrl;
    private String iconCheckedUrl;
    /**
     * Primitive int, so a missing value reads as 0 and looks the same as a real region id of 0.
     */
    private int defaultRegionId;
    private String defaultRegionName;
    /**
     * Also an int that defaults to 0 when unset. Callers cannot tell an unset level from level 0.
     */
    private int defaultMapLevel;
    /**
     * Null when unset. Being boxed Integers, the elements may also be null, so unboxing them needs
     * a check.
     */
    private List<Integer> defaultRemindTimes;
    /**
     * CategoryBean.createCardFeedConfig copies this into its config without looking at
     * enableBanner.
     */
    private BannerInfo banner;
    /**
     * Shared by reference. createCardFeedConfig sets the style colour, source and extend sources
     * on this object, so those values stay here after that call.
     */
    private FeedInfo feeds;

    public BannerInfo getBanner() {
        return banner;
    }

    public void setBanner(BannerInfo banner) {
        this.banner = banner;
    }

    public int getDefaultMapLevel() {
        return defaultMapLevel;
    }

    public void setDefaultMapLevel(int defaultMapLevel) {
        this.defaultMapLevel = defaultMapLevel;
    }

    public int getDefaultRegionId() {
        return defaultRegionId;
    }

    public void setDefaultRegionId(int defaultRegionId) {
        this.defaultRegionId = defaultRegionId;
    }

    public String getDefaultRegionName() {
        return defaultRegionName;
    }

    public void setDefaultRegionName(String defaultRegionName) {
        this.defaultRegionName = defaultRegionName;
    }

    public List<Integer> getDefaultRemindTimes() {
        return defaultRemindTimes;
    }

    public void setDefaultRemindTimes(List<Integer> defaultRemindTimes) {
        this.defaultRemindTimes = defaultRemindTimes;
    }

    public boolean isEnableMap() {
        return enableMap;
    }

    public void setEnableMap(boolean enableMap) {
        this.enableMap = enableMap;
    }

    public boolean isEnableSearch() {
        return enableSearch;
    }

    public void setEnableSearch(boolean enableSearch) {
        this.enableSearch = enableSearch;
    }

    public boolean isEnableShowName() {
        return enableShowName;
    }

    public void setEnableShowName(boolean enableShowName) {
        this.enableShowName = enableShowName;
    }

    /**
     * Returns the stored object itself, so changes a caller makes to it also change this instance.
     */
    public FeedInfo getFeeds() {
        return feeds;
    }

    public void setFeeds(FeedInfo feeds) {
        this.feeds = feeds;
    }

    public String getIconCheckedUrl() {
        return iconCheckedUrl;
    }

    public void setIconCheckedUrl(String iconCheckedUrl) {
        this.iconCheckedUrl = iconCheckedUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSearchPlaceHolder() {
        return searchPlaceHolder;
    }

    public void setSearchPlaceHolder(String searchPlaceHolder) {
        this.searchPlaceHolder = searchPlaceHolder;
    }

    public String getTimeAccuracyEnum() {
        return timeAccuracyEnum;
    }

    public void setTimeAccuracyEnum(String timeAccuracyEnum) {
        this.timeAccuracyEnum = timeAccuracyEnum;
    }

    public boolean isEnableBanner() {
        return enableBanner;
    }

    public void setEnableBanner(boolean enableBanner) {
        this.enableBanner = enableBanner;
    }

}
