package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's recommendation banner of a region, as HomeViewModel.queryRecommendBanner loads it and
 * the whole-scene page shows it.
 */
public class RecommendBanner {
    private List<Banner> banners = new ArrayList<>();

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
