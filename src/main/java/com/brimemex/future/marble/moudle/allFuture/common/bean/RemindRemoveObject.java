/*
 * A request body for removing reminders: a list of RemindBase entries and a series flag. It is a
 * plain holder with no logic.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.util.List;

public class RemindRemoveObject {
    private List<RemindBase> list;
    private boolean series;

    public List<RemindBase> getList() {
        return list;
    }

    public void setList(List<RemindBase> list) {
        this.list = list;
    }

    public boolean isSeries() {
        return series;
    }

    public void setSeries(boolean series) {
        this.series = series;
    }
}
