/*
 * Search result entry for an activity. It inherits match ranges from SearchItem and adds a title,
 * activity id and source, time info, extra strings, an action and a common tag name, all reached
 * through plain accessors with no validation.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo;

import java.util.List;

public class InfoBean extends SearchItem{

    private String title;

    /**
     * Defaults to the string "0" rather than null, as activitySource does, so reading either one
     * before it is set gives "0".
     */
    private String activityId="0";

    private String activitySource="0";

    private ActivityTimeInfo activityTime;

    /**
     * Null until setExtra runs; getExtra then returns the stored list itself.
     */
    private List<String> extra;

    private String action;

    private String commonTagName;


    public String getCommonTagName() {
        return commonTagName;
    }

    public void setCommonTagName(String commonTagName) {
        this.commonTagName = commonTagName;
    }

    public ActivityTimeInfo getActivityTime() {
        return activityTime;
    }

    public List<String> getExtra() {
        return extra;
    }


    public String getActivityId() {
        return activityId;
    }

    public String getActivitySource() {
        return activitySource;
    }


    public String getTitle() {
        return title;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivitySource(String activitySource) {
        this.activitySource = activitySource;
    }

    public void setActivityTime(ActivityTimeInfo activityTime) {
        this.activityTime = activityTime;
    }

    public void setExtra(List<String> extra) {
        this.extra = extra;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
