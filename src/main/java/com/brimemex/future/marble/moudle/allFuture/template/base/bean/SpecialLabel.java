/*
 * Serializable bean for a label with type, title and level strings, an int position, a showBanner
 * flag and two icon URLs, one for the plain state and one for the checked state; accessors only,
 * nothing validated.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;

public class SpecialLabel implements Serializable {
    private String type;
    private String title;
    private String level;
    /**
     * A primitive int, so an unset position reads as 0 and cannot be told apart from an explicit
     * 0.
     */
    private int position;
    private boolean showBanner;
    private String iconUrl;
    /**
     * Stored apart from iconUrl; nothing here falls back to iconUrl when this is null.
     */
    private String iconCheckedUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconCheckedUrl() {
        return iconCheckedUrl;
    }

    public void setIconCheckedUrl(String iconCheckedUrl) {
        this.iconCheckedUrl = iconCheckedUrl;
    }

}
