/*
 * Wraps the history list by reference: the getter returns the very list that was set, or null
 * before any set.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data.bean;

import java.util.List;

/**
 * 搜索历史，最近的在前
 */
public class HistoryInfo {
    private List<String> recordList;

    public List<String> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<String> recordList) {
        this.recordList = recordList;
    }
}
