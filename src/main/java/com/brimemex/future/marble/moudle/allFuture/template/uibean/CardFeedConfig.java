/*
 * Holds the settings for one feed card: the feed and banner data, a category id and a flag for
 * showing history. It is a plain Serializable holder with get/set pairs and no logic, so Java
 * serialization of an instance also needs FeedInfo and BannerInfo to be serializable.
 */
package com.brimemex.future.marble.moudle.allFuture.template.uibean;

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;

import java.io.Serializable;

public class CardFeedConfig implements Serializable {
    private FeedInfo feedInfo;
    private BannerInfo banner;

    /**
     * Stays 0 until setCategoryId is called, so 0 is what readers see for a config whose category
     * was never set.
     */
    private long categoryId;

    /**
     * Defaults to false, so history is hidden unless a caller turns it on.
     */
    private boolean showHistory;
    public boolean isShowHistory() {
        return showHistory;
    }

    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }
    public FeedInfo getFeedInfo() {
        return feedInfo;
    }

    public void setFeedInfo(FeedInfo feedInfo) {
        this.feedInfo = feedInfo;
    }

    public BannerInfo getBanner() {
        return banner;
    }

    public void setBanner(BannerInfo banner) {
        this.banner = banner;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

}
