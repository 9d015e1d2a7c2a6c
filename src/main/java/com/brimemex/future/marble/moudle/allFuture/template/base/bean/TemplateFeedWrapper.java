/*
 * Wraps one row of a template feed together with an integer row type and whatever extra data that
 * row kind needs: a single item, nested collapsed rows, banners or recommend tags. Constructors
 * set the type and fill the matching field, and the type is what the MultiItemEntity contract
 * reads back. The remaining fields are display flags and extras set through setters after
 * construction.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity.MultiItemEntity;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板数据源的包装类
 *
 * @param <T> 真实数据源的类型
 */
public class TemplateFeedWrapper<T> implements MultiItemEntity {

    private T item; // 真实的数据源
    private int type; // 数据源的类型
    private List<TemplateFeedWrapper<T>> collapseItems; // 如果是折叠的，数据源列表
    private List<Banner> banners; // 如果是banner类型，存储banner的数据源列表
    /**
     * Starts as an empty list so getTags is not null for rows built without tags, but setTags or
     * the tag constructors can replace it with whatever list they are given, including null.
     */
    private List<RecommendTag> tags = new ArrayList<>(); // 如果是tag类型， 存储tag数据源
    private boolean hideTime; // 是否隐藏时间展示
    private String bannerItemType; // banner item的类型,板块, 矩形, 正方形
    private boolean isLoading; // 信息流中单独占一行的loading展示
    private String specialTitle; // 需要独立展示头部，则设置Special Title
    private Object supportData; // 组件间传递数据
    /**
     * Created eagerly so getBannerStyle returns an object for any row unless setBannerStyle is
     * called with null.
     */
    private BannerInfo.BannerStyle bannerStyle = new BannerInfo.BannerStyle(); // banner 风格
    private String boardCollectionAction; // 板块展示功能点收藏点击的链接
    private boolean isHotList = false; // 信息流是否是热门列表

    public TemplateFeedWrapper() {
    }

    public TemplateFeedWrapper(int type, T item) {
        this.type = type;
        this.item = item;
    }

    public TemplateFeedWrapper(int type) {
        this.type = type;
    }

    /**
     * Each element of collapseItems is itself a wrapper, so a collapsed row can hold rows of any
     * type, including further collapsed ones.
     */
    public TemplateFeedWrapper(int type, List<TemplateFeedWrapper<T>> collapseItems) {
        this.collapseItems = collapseItems;
        this.type = type;
    }

    // banner 类型
    public TemplateFeedWrapper(List<Banner> bannerTypes) {
        // The banner constructor always fixes the type at 2; setType can still change it
        // afterwards.
        this.type = 2;
        this.banners = bannerTypes;
    }

    // tag 类型
    public TemplateFeedWrapper(List<RecommendTag> tags, boolean isTagList) {
        // The boolean exists only to separate this overload from the banner one, since
        // List<Banner> and List<RecommendTag> erase to the same type; its value is not read, and
        // the type is always 6.
        this.type = 6;
        this.tags = tags;
    }


    // 搜索 tag 类型
    public TemplateFeedWrapper(List<RecommendTag> tags, boolean isTagList, boolean isSearchTagList) {
        // Same list as the tag constructor but the type becomes 9; neither boolean's value is
        // read, only the argument count picks this overload.
        this.type = 9;
        this.tags = tags;
    }

    public List<RecommendTag> getTags() {
        return tags;
    }

    public void setTags(List<RecommendTag> tags) {
        this.tags = tags;
    }

    /**
     * Returns the same field as getType, so a later setType also changes the type reported here.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public List<TemplateFeedWrapper<T>> getCollapseItems() {
        return collapseItems;
    }

    public boolean isHideTime() {
        return hideTime;
    }

    public void setHideTime(boolean hideTime) {
        this.hideTime = hideTime;
    }

    public String getBannerItemType() {
        return bannerItemType;
    }

    public void setBannerItemType(String bannerItemType) {
        this.bannerItemType = bannerItemType;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setCollapseItems(List<TemplateFeedWrapper<T>> collapseItems) {
        this.collapseItems = collapseItems;
    }

    public Object getSupportData() {
        return supportData;
    }

    public void setSupportData(Object supportData) {
        this.supportData = supportData;
    }

    public String getSpecialTitle() {
        return specialTitle;
    }

    public void setSpecialTitle(String specialTitle) {
        this.specialTitle = specialTitle;
    }

    public BannerInfo.BannerStyle getBannerStyle() {
        return bannerStyle;
    }

    public void setBannerStyle(BannerInfo.BannerStyle bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public String getBoardCollectionAction() {
        return boardCollectionAction;
    }

    public void setBoardCollectionAction(String boardCollectionAction) {
        this.boardCollectionAction = boardCollectionAction;
    }

    public boolean isHotList() {
        return isHotList;
    }

    public void setHotList(boolean hotList) {
        isHotList = hotList;
    }
}
