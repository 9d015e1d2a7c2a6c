/*
 * Multi-type list entry whose getItemType value selects the row: a performance row, a banner row,
 * or a tips row for the remaining type constants. Each constructor fills only the field its type
 * uses and leaves the others null.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity.MultiItemEntity;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;

import java.util.List;

public class ConcertListItemWrapper implements MultiItemEntity {

    public static final int TYPE_NORMAL_CONCERT = 0;
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_LOCATION_SERVICE_UNAVAILABLE = 2;
    public static final int TYPE_SOME_OTHER_FOR_YOU = 3;

    /**
     * Fixed by the constructor; there is no setter, so an entry cannot change its type.
     */
    private int type;

    private String tips;

    private Performance performance;

    private List<Banner> banners;

    public ConcertListItemWrapper(Performance performance) {
        this.performance = performance;
        this.type = TYPE_NORMAL_CONCERT;
    }

    public ConcertListItemWrapper(List<Banner> banners) {
        this.banners = banners;
        this.type = TYPE_BANNER;
    }

    /**
     * Accepts any type value without checking, for example TYPE_LOCATION_SERVICE_UNAVAILABLE with
     * a tips message; performance and banners stay null.
     */
    public ConcertListItemWrapper(int type, String tips) {
        this.type = type;
        this.tips = tips;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public Performance getPerformance() {
        return performance;
    }

    public void setPerformance(Performance performance) {
        this.performance = performance;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
