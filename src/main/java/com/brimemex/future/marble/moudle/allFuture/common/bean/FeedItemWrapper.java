/*
 * Generic feed entry implementing MultiItemEntity, where the type value picks the row layout. One
 * constructor wraps a single item, one a banner list under the fixed type 3, and one a list of
 * collapsed child wrappers under a given type.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity.MultiItemEntity;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;

import java.util.List;

public class FeedItemWrapper<T> implements MultiItemEntity {

    private int type;

    private T item;

    private List<Banner> banners;

    /**
     * Holds raw FeedItemWrapper elements, so children can wrap item types other than T.
     */
    private List<FeedItemWrapper> collapseItems;

    private boolean hideTime;

    private String bannerItemType;

    public FeedItemWrapper(int type, T item) {
        this.type = type;
        this.item = item;
    }

    /**
     * Type is always 3 here; item and collapseItems stay null, while banners and bannerItemType
     * carry the content.
     */
    public FeedItemWrapper(List<Banner> banners, String bannerItemType) {
        // banner item type
        this.type = 3;
        this.banners = banners;
        this.bannerItemType = bannerItemType;
    }

    public FeedItemWrapper(int type, List<FeedItemWrapper> collapseItems) {
        this.collapseItems = collapseItems;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * The type can change after construction, so the same wrapper can be switched to another row
     * kind.
     */
    public void setType(int type) {
        this.type = type;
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

    public List<FeedItemWrapper> getCollapseItems() {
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
}
