/*
 * Holds one search suggestion as a title, an avatar and an action string; the avatar is a bare
 * String rather than an ImageObject, and all three stay null until set.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * One search suggestion.
 */
public class SugCommon implements Serializable {
    private String title;
    private String avatar;
    private String action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
