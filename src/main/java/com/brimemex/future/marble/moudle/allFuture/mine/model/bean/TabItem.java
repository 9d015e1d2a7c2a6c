/*
 * Holds a tab's title and follow type, both fixed by the constructor, plus a user id that can be
 * set afterwards.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 关注页的一个标签页：标题、关注类型（1 频道，0 用户），以及要看谁的关注（userId 为空时是自己）。
 */
public class TabItem {
    private final String title;
    private final int type;
    /**
     * A boxed Long so that null is possible; setUserId(null) returns the tab to showing the
     * current user's own follows.
     */
    private Long userId;

    public TabItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
