/*
 * Serializable, cloneable holder for one channel's configuration, kept as plain properties:
 * identity, icons, search and map options, nested banner, feed, category, tag, filter and
 * sub-channel settings, plus a preset city and a default region. Only the two icon getters
 * transform data; they give an https form to any value that does not start with "http". The banner
 * and feed settings start as new objects, while every list and every other nested object stays
 * null until set. Cloning copies field references, so a clone shares its nested objects and lists
 * with the original.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.City;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable, Cloneable {
    private int id;
    private String name;
    private String code;
    private String iconUrl;
    private String iconCheckedUrl;
    private String type;
    private boolean enableSearch;
    private String searchPlaceHolder;
    private boolean hot;
    private List<SpecialLabel> specialLabels;
    private SubChannelInfo subChannels;
    private CategoriesInfo categories;
    private TagsInfo tags;

    private List<Filter> filters;

    /**
     * Built eagerly, unlike the other nested settings, so getBanner and getFeeds return an object
     * on a new channel; the FeedInfo made here still has a null style.
     */
    private BannerInfo banner = new BannerInfo();
    private FeedInfo feeds = new FeedInfo();
    /**
     * Defaults to false and is kept apart from the banner object, which exists even while this
     * flag is off.
     */
    private boolean showBanner;

    /**
     * Read through isRoot() and written through setRoot(), so accessor-based bean mapping sees
     * this property as "root".
     */
    private boolean isRoot;

    private Category curCategory;

    /**
     * Null until set; FeedItem carries a list with the same name and type.
     */
    private List<Integer> defaultRemindTimes;

    /**
     * 频道层级
     */
    private String level;

    private City presetCity;

    private boolean shareTags;

    /**
     * enableMap, defaultRegionId and defaultMapLevel start as false, 0 and 0, and the ints are
     * stored with no range check.
     */
    private boolean enableMap;
    private int defaultRegionId;//默认regionId
    private int defaultMapLevel;//默认地图缩放级别

    private String defaultRegionName;
    /**
     * figureId and commonTagId are longs that read 0 when never set.
     */
    private long figureId;
    private long commonTagId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        // Any non-null value that does not start with "http", including an empty one, gets
        // "https:" in front, so a value beginning with "//" comes back as "https:" followed by
        // that value. Values starting with "http" or "https" pass unchanged, and null stays null.
        // The stored field is never rewritten; the prefix is added again on each call.
        if (iconUrl != null) {
            return iconUrl.startsWith("http") ? iconUrl : "https:" + iconUrl;
        }
        return null;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconCheckedUrl() {
        // Same rule as getIconUrl, applied to the checked-state icon.
        if (iconCheckedUrl != null) {
            return iconCheckedUrl.startsWith("http") ? iconCheckedUrl : "https:" + iconCheckedUrl;
        }
        return null;
    }

    public void setIconCheckedUrl(String iconCheckedUrl) {
        this.iconCheckedUrl = iconCheckedUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnableSearch() {
        return enableSearch;
    }

    public void setEnableSearch(boolean enableSearch) {
        this.enableSearch = enableSearch;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public List<SpecialLabel> getSpecialLabels() {
        return specialLabels;
    }

    public void setSpecialLabels(List<SpecialLabel> specialLabels) {
        this.specialLabels = specialLabels;
    }

    public SubChannelInfo getSubChannels() {
        return subChannels;
    }

    public void setSubChannels(SubChannelInfo subChannels) {
        this.subChannels = subChannels;
    }

    public CategoriesInfo getCategories() {
        return categories;
    }

    public void setCategories(CategoriesInfo categories) {
        this.categories = categories;
    }

    public TagsInfo getTags() {
        return tags;
    }

    public void setTags(TagsInfo tags) {
        this.tags = tags;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }


    public BannerInfo getBanner() {
        return banner;
    }

    public void setBanner(BannerInfo banner) {
        this.banner = banner;
    }

    public FeedInfo getFeeds() {
        return feeds;
    }

    public void setFeeds(FeedInfo feeds) {
        this.feeds = feeds;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public Category getCurCategory() {
        return curCategory;
    }

    public void setCurCategory(Category curCategory) {
        this.curCategory = curCategory;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public City getPresetCity() {
        return presetCity;
    }

    public void setPresetCity(City presetCity) {
        this.presetCity = presetCity;
    }

    public boolean isShareTags() {
        return shareTags;
    }

    public void setShareTags(boolean shareTags) {
        this.shareTags = shareTags;
    }

    public boolean isEnableMap() {
        return enableMap;
    }

    public void setEnableMap(boolean enableMap) {
        this.enableMap = enableMap;
    }

    public int getDefaultRegionId() {
        return defaultRegionId;
    }

    public void setDefaultRegionId(int defaultRegionId) {
        this.defaultRegionId = defaultRegionId;
    }

    public int getDefaultMapLevel() {
        return defaultMapLevel;
    }

    public void setDefaultMapLevel(int defaultMapLevel) {
        this.defaultMapLevel = defaultMapLevel;
    }

    public String getSearchPlaceHolder() {
        return searchPlaceHolder;
    }

    public void setSearchPlaceHolder(String searchPlaceHolder) {
        this.searchPlaceHolder = searchPlaceHolder;
    }

    public List<Integer> getDefaultRemindTimes() {
        return defaultRemindTimes;
    }

    public void setDefaultRemindTimes(List<Integer> defaultRemindTimes) {
        this.defaultRemindTimes = defaultRemindTimes;
    }

    public String getDefaultRegionName() {
        return defaultRegionName;
    }

    public void setDefaultRegionName(String defaultRegionName) {
        this.defaultRegionName = defaultRegionName;
    }

    public long getFigureId() {
        return figureId;
    }

    public void setFigureId(long figureId) {
        this.figureId = figureId;
    }

    public long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(long commonTagId) {
        this.commonTagId = commonTagId;
    }

    /**
     * Delegates to Object.clone, which copies each field's value, so primitives are duplicated
     * while banner, feeds, the lists and the other nested objects end up shared; a change made
     * inside one of them through the clone shows in the original too. The class implements
     * Cloneable, so the super call does not throw here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
