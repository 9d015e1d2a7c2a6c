/*
 * Names one set of selectable covers, each a Media object from the mine module's model, in a plain
 * serializable holder whose list stays null until set.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Media;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of covers to choose from.
 */
public class CoverGroup implements Serializable {
    private String name;
    private List<Media> covers;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Media> getCovers() {
        return covers;
    }

    public void setCovers(List<Media> covers) {
        this.covers = covers;
    }
}
