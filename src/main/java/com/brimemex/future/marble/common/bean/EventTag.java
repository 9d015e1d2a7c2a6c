package com.brimemex.future.marble.common.bean;

import java.io.Serializable;

/**
 * A tag of an event, as a feed or detail answer carries it.
 */
public class EventTag implements Serializable {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
