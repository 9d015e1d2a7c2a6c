package com.brimemex.future.activity.common.bean;

import com.brimemex.future.marble.common.bean.EventItem;

import java.util.List;

/**
 * A hot board of the events home: its shown name, the link it opens and its first events.
 */
public class HotBoard {
    private String showName;
    private String action;
    private List<EventItem> events;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<EventItem> getEvents() {
        return events;
    }

    public void setEvents(List<EventItem> events) {
        this.events = events;
    }
}
