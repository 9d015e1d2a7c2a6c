/*
 * Holds one category's settings as received: banners, display settings, filters, a dialog,
 * golden-position entries, tab and filter tags, and several flags. Most members are plain getters
 * and setters. The only logic is createCardFeedConfig, which reads displayInfo and its FeedInfo to
 * build a CardFeedConfig with a fixed timeline colour and fixed feed endpoints.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2.bean;

import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Filter;
import com.brimemex.future.marble.moudle.allFuture.template.uibean.CardFeedConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryBean implements Serializable {
    /**
     * Copied into the CardFeedConfig as its category id on every createCardFeedConfig call, even
     * when displayInfo is null.
     */
    private long id;
    /**
     * 轮播信息
     */
    private List<Banner> banners;
    /**
     * When this is null, createCardFeedConfig returns a config that carries only the category id,
     * with no feed info, banner or history flag.
     */
    private CategoryDisplayInfo displayInfo;
    /**
     * 过滤条件
     */
    private List<Filter> filters;
    private DialogInfoBean dialog;
    /**
     * 弃用后台数据
     */
    @Deprecated
    private boolean showDialog;
    /**
     * 金刚区
     */
    private List<GoldenPositionBean> goldenPositions;
    //是否首页数据
    private boolean homeHotData;
    /**
     * 分类下本地tabTags
     */
    private List<TemplateTag> tabTags;
    /**
     * 全局分类数据筛选用
     */
    private Long commonTagId;
    /**
     * 是否分地区分类
     */
    private boolean regionType;
    /**
     * 分类过滤器
     */
    private List<TemplateTag> filterTags;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    /**
     * Boxed Long, so it may be null; unboxing it into a long without a check throws
     * NullPointerException.
     */
    public Long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(Long commonTagId) {
        this.commonTagId = commonTagId;
    }

    public CategoryDisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(CategoryDisplayInfo displayInfo) {
        this.displayInfo = displayInfo;
    }

    public List<TemplateTag> getFilterTags() {
        return filterTags;
    }

    public void setFilterTags(List<TemplateTag> filterTags) {
        this.filterTags = filterTags;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    public List<GoldenPositionBean> getGoldenPositions() {
        return goldenPositions;
    }

    public void setGoldenPositions(List<GoldenPositionBean> goldenPositions) {
        this.goldenPositions = goldenPositions;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<TemplateTag> getTabTags() {
        return tabTags;
    }

    public void setTabTags(List<TemplateTag> tabTags) {
        this.tabTags = tabTags;
    }

    public DialogInfoBean getDialog() {
        return dialog;
    }

    public void setDialog(DialogInfoBean dialog) {
        this.dialog = dialog;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isRegionType() {
        return regionType;
    }

    public void setRegionType(boolean regionType) {
        this.regionType = regionType;
    }

    public boolean isHomeHotData() {
        return homeHotData;
    }

    public void setHomeHotData(boolean homeHotData) {
        this.homeHotData = homeHotData;
    }

    /**
     * Builds a new config on each call, but it may change objects held by displayInfo, because
     * getFeeds hands back the live FeedInfo and not a copy.
     */
    public CardFeedConfig createCardFeedConfig() {
        CardFeedConfig cardFeedConfig = new CardFeedConfig();
        cardFeedConfig.setCategoryId(id);
        if (displayInfo != null) {
            FeedInfo feedInfo = displayInfo.getFeeds();
            // A FeedInfo made here is not stored back into displayInfo, so only the returned
            // config holds it.
            if (feedInfo == null) {
                feedInfo = new FeedInfo();
            }
            FeedInfo.FeedStyle style = feedInfo.getStyle();
            // If the style is missing, a new one is attached to feedInfo so the colour set below
            // reaches the config.
            if (style == null) {
                style = new FeedInfo.FeedStyle();
                feedInfo.setStyle(style);
            }
            // The colour and the sources below overwrite any values the server sent, both in the
            // config and in displayInfo's own FeedInfo when one exists.
            style.setTimelineColor("#22C09F");
            feedInfo.setSource("/api/m/future/v5/n/feed");
            // A new list is built on each call and replaces the whole extendSources list, so
            // repeated calls do not pile up entries.
            List<String> extendSources = new ArrayList<>();
            extendSources.add("/api/m/future/v3/n/specialFeed");
            feedInfo.setExtendSources(extendSources);
            cardFeedConfig.setFeedInfo(feedInfo);
            // The banner is copied whether or not displayInfo's enableBanner flag is set.
            cardFeedConfig.setBanner(displayInfo.getBanner());
            cardFeedConfig.setShowHistory(feedInfo.isShowHistory());
        }
        return cardFeedConfig;
    }

}
