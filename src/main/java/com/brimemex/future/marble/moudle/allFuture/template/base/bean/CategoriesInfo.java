/*
 * Serializable settings for a row of categories: the items, the position checked at the start, and
 * whether a more button is shown.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;
import java.util.List;

public class CategoriesInfo implements Serializable {
    /**
     * Defaults to 0, and nothing here keeps it within the bounds of items, which stays null until
     * setItems is called.
     */
    private int defaultCheckedPos;
    private List<Category> items;


    /**
     * 是否显示更多的按钮
     */
    private boolean showMoreButton;

    public int getDefaultCheckedPos() {
        return defaultCheckedPos;
    }

    public void setDefaultCheckedPos(int defaultCheckedPos) {
        this.defaultCheckedPos = defaultCheckedPos;
    }

    public List<Category> getItems() {
        return items;
    }

    public void setItems(List<Category> items) {
        this.items = items;
    }

    public boolean isShowMoreButton() {
        return showMoreButton;
    }

    public void setShowMoreButton(boolean showMoreButton) {
        this.showMoreButton = showMoreButton;
    }
}
