/*
 * Holds a feed item's header: title text, a cover image and an action string; the three fields are
 * plain serializable get/set pairs that stay null until set.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * The header of a feed item.
 */
public class Header implements Serializable {
    private String itemTitle;
    /**
     * cover is a full ImageObject, so its size travels with the url.
     */
    private ImageObject cover;
    /**
     * The link the header opens.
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

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
