package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

/**
 * A day on which the home feed showed its channel recommendations, and whether any channel was
 * checked on it.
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
