/*
 * Date header entry for a DisplayableItem list, holding the date it marks and whether its timeline
 * is drawn.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

public class TimeHeaderBean implements DisplayableItem {

    public boolean isShowTimeline() {
        return showTimeline;
    }

    public void setShowTimeline(boolean showTimeline) {
        this.showTimeline = showTimeline;
    }

    /**
     * True by default, so the timeline shows until a caller disables it.
     */
    private boolean showTimeline = true;

    public long getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
    }

    private long currentDate;
}
