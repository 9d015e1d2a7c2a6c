/*
 * Serializable bean for one feed entry: a numeric id, a title, a phase number, an
 * ActivityTimeInfo, online and selected flags and a region name, all exposed through plain getters
 * and setters with no checks.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo;

import java.io.Serializable;

public class SimpleFeedItem implements Serializable {
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    private String title;
    private String phaseNumber;
    private ActivityTimeInfo activityTime;
    private boolean online;
    private String regionName;
    /**
     * Kept on the item itself and not transient, so a serialized copy carries the selection with
     * it; defaults to false.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhaseNumber() {
        return phaseNumber;
    }

    public void setPhaseNumber(String phaseNumber) {
        this.phaseNumber = phaseNumber;
    }

    public ActivityTimeInfo getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(ActivityTimeInfo activityTime) {
        this.activityTime = activityTime;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
