package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

/**
 * One day on which the feed's channel recommendations were shown, and whether a channel was
 * checked from them. Kept as JSON in the local settings.
 */
public class LocalFeedRecommendRecord {
    private String date;
    private boolean checked;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
