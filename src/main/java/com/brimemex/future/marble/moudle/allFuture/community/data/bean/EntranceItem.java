package com.brimemex.future.marble.moudle.allFuture.community.data.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject;

import java.io.Serializable;

/**
 * A circle entrance: shown as a hot circle, a category or a feed card's circle tag, opening its
 * action link when tapped.
 */
public class EntranceItem implements ICommunityItem, Serializable {
    private long id;
    private String name;
    private ImageObject cover;
    private String action;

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
}
