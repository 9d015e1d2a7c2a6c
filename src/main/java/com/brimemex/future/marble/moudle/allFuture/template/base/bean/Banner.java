/*
 * A Serializable banner entry with an id, title, cover image, action string and a list of activity
 * titles, with plain getters and setters only.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject;

import java.io.Serializable;
import java.util.List;

public class Banner implements Serializable {
    private long id;
    private String title;
    /**
     * An ImageObject from the common beans. Serializing a Banner throws unless that class is
     * Serializable too.
     */
    private ImageObject cover;
    /**
     * Kept as a raw string. Nothing here parses or checks it.
     */
    private String action;
    /**
     * Null when not set, so callers must check before iterating.
     */
    private List<String> activityTitles;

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

    public ImageObject getCover() {
        return cover;
    }

    public void setCover(ImageObject cover) {
        this.cover = cover;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<String> getActivityTitles() {
        return activityTitles;
    }

    public void setActivityTitles(List<String> activityTitles) {
        this.activityTitles = activityTitles;
    }

}
