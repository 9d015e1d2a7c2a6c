/*
 * Serializable holder for a channel list, the index of the entry to select by default and a flag
 * for whether a button to show more tags is displayed.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;
import java.util.List;

public class SubChannelInfo implements Serializable {

    /**
     * Meant as an index into items; nothing here checks it against the list size, and it is 0
     * unless set.
     */
    private int defaultCheckPos;

    List<Channel> items;

    //是否展示更多标签的按钮
    private boolean showMoreButton;

    public int getDefaultCheckPos() {
        return defaultCheckPos;
    }

    public void setDefaultCheckPos(int defaultCheckPos) {
        this.defaultCheckPos = defaultCheckPos;
    }

    public List<Channel> getItems() {
        return items;
    }

    public void setItems(List<Channel> items) {
        this.items = items;
    }

    public boolean isShowMoreButton() {
        return showMoreButton;
    }

    public void setShowMoreButton(boolean showMoreButton) {
        this.showMoreButton = showMoreButton;
    }
}
