/*
 * Holds what a festival card shows: id, title, summary, cover image, region name, an activity time
 * block, the ranking board it sits on and whether a lunar date goes with it. All fields are plain
 * get/set pairs with no logic.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * A festival card.
 */
public class FestivalBean implements Serializable {
    private int id;
    private String title;
    private String summary;
    private ImageObject cover;
    private String regionName;
    /**
     * The time comes as a nested ActivityTimeInfo rather than a preformatted string.
     */
    private ActivityTimeInfo activityTime;
    /**
     * board reuses BoardIntro, as Performance does.
     */
    private BoardIntro board;
    /**
     * showLunar is false unless set, so an absent flag means off.
     */
    private boolean showLunar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public ImageObject getCover() {
        return cover;
    }

    public void setCover(ImageObject cover) {
        this.cover = cover;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public ActivityTimeInfo getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(ActivityTimeInfo activityTime) {
        this.activityTime = activityTime;
    }

    public BoardIntro getBoard() {
        return board;
    }

    public void setBoard(BoardIntro board) {
        this.board = board;
    }

    public boolean isShowLunar() {
        return showLunar;
    }

    public void setShowLunar(boolean showLunar) {
        this.showLunar = showLunar;
    }
}
