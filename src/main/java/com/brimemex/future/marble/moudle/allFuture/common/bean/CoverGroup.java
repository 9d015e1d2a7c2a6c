package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A titled group of covers to choose from.
 */
public class CoverGroup implements Serializable {
    private String title;
    private List<ImageObject> covers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImageObject> getCovers() {
        return covers;
    }

    public void setCovers(List<ImageObject> covers) {
        this.covers = covers;
    }
}
