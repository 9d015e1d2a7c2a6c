/*
 * Plain data holder for a category board: category id, an action string, display texts, a
 * recommend sign and a list of feed items. It has no logic beyond getters and setters.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2.bean;

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;

import java.util.List;

/**
 * Unlike CategoryBean and CategoryDisplayInfo, this class does not implement Serializable, so it
 * cannot be passed where Java serialization is required.
 */
public class CategoryBoardBean {

    private long categoryId;
    private String action;
    private String showName;
    private String foldShowTitle;
    private String recommendSign;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<FeedItem> getActivities() {
        return activities;
    }

    public void setActivities(List<FeedItem> activities) {
        this.activities = activities;
    }

    /**
     * An ordinary field, even though it is declared among the accessors. It stays null until
     * setActivities is called, so callers of getActivities must handle null.
     */
    private List<FeedItem> activities;

    public String getRecommendSign() {
        return recommendSign;
    }

    public void setRecommendSign(String recommendSign) {
        this.recommendSign = recommendSign;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getFoldShowTitle() {
        return foldShowTitle;
    }

    public void setFoldShowTitle(String foldShowTitle) {
        this.foldShowTitle = foldShowTitle;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
}
