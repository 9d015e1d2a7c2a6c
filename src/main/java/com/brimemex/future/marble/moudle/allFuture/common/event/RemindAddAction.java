package com.brimemex.future.marble.moudle.allFuture.common.event;

import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean;

import java.util.List;

/**
 * Posted after reminders were added; series tells whether they were added for a whole series.
 */
public class RemindAddAction {
    private List<RemindBean> reminds;
    private boolean series;

    public List<RemindBean> getReminds() {
        return reminds;
    }

    public void setReminds(List<RemindBean> reminds) {
        this.reminds = reminds;
    }

    public boolean isSeries() {
        return series;
    }

    public void setSeries(boolean series) {
        this.series = series;
    }
}
