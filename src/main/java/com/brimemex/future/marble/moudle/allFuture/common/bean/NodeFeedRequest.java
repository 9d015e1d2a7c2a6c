/*
 * Carries a node feed request's page number and history flag as plain fields; both default to 0
 * and false until set.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * Paging of a node feed.
 */
public class NodeFeedRequest implements Serializable {
    private int page;
    private boolean history;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }
}
