/*
 * Holds what one row of a channel data block needs to draw and open it: a title, a cover image, a
 * remark line and the action string, all plain serializable bean fields.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * One entry of a channel data block.
 */
public class ChannelDataSubItem implements Serializable {
    private String itemTitle;
    private ImageObject cover;
    /**
     * remark is a free-text line stored as given.
     */
    private String remark;
    /**
     * The link the entry opens.
     */
    private String action;

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public ImageObject getCover() {
        return cover;
    }

    public void setCover(ImageObject cover) {
        this.cover = cover;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
