package com.brimemex.future.marble.moudle.allFuture.community.data.bean;

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;

import java.util.List;

/**
 * Head item of the recommend feed: the feed's banners and the hot circle entrances, each null
 * until it is set.
 */
public class CommunityBanners implements ICommunityItem {
    private List<Banner> banners;
    private List<EntranceItem> entranceItems;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<EntranceItem> getEntranceItems() {
        return entranceItems;
    }

    public void setEntranceItems(List<EntranceItem> entranceItems) {
        this.entranceItems = entranceItems;
    }
}
