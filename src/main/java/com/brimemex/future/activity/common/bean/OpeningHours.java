package com.brimemex.future.activity.common.bean;

/**
 * A site's opening hours as shown text.
 */
public class OpeningHours {
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
