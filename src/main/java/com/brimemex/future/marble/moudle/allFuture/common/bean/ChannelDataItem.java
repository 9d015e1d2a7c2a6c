/*
 * Serializable content group: a title string and a list of ChannelDataSubItem entries, both null
 * until set.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelDataItem implements Serializable {

    private String contentTitle;

    /**
     * The sub-item list is stored and returned by reference, so a caller that changes it changes
     * this item's content.
     */
    private List<ChannelDataSubItem> itemContentList;

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public List<ChannelDataSubItem> getItemContentList() {
        return itemContentList;
    }

    public void setItemContentList(List<ChannelDataSubItem> itemContentList) {
        this.itemContentList = itemContentList;
    }
}
