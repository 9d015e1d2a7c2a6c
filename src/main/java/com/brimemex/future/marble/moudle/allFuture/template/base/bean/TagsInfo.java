/*
 * Serializable wrapper around a list of Tag items plus a default checked position.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;
import java.util.List;

public class TagsInfo implements Serializable {
    /**
     * Not checked against the size of items, so it may lie outside the list, and the list itself
     * stays null until setItems runs.
     */
    private int defaultCheckedPos;
    private List<Tag> items;

    public int getDefaultCheckedPos() {
        return defaultCheckedPos;
    }

    public void setDefaultCheckedPos(int defaultCheckedPos) {
        this.defaultCheckedPos = defaultCheckedPos;
    }

    public List<Tag> getItems() {
        return items;
    }

    public void setItems(List<Tag> items) {
        this.items = items;
    }

}
