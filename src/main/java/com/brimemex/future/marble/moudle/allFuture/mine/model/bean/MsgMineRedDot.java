/*
 * Stores two boolean flags, an int switch and two long counters, exposed through plain getters and
 * setters with no derived value.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 我的Tab消息红点和关注页红点设计
 */
public class MsgMineRedDot {
    /**
     * 是否有关注页更新消息
     */
    private boolean hasFollowed;
    /**
     * 是否有系统通知更新
     */
    private boolean hasNews;
    /**
     * 通知未读数量
     */
    private long noticeCount;
    /**
     * 是否展示消息红点
     */
    private int redOrNot;
    /**
     * 所有消息总数
     */
    private long totalMsgCount;

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    public boolean isHasNews() {
        return hasNews;
    }

    public void setHasNews(boolean hasNews) {
        this.hasNews = hasNews;
    }

    /**
     * noticeCount and totalMsgCount are set independently; nothing here keeps noticeCount at or
     * below totalMsgCount.
     */
    public long getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(long noticeCount) {
        this.noticeCount = noticeCount;
    }

    /**
     * Returns the raw int; this class never maps it to true or false, so callers decide which
     * numbers mean that the dot is shown.
     */
    public int getRedOrNot() {
        return redOrNot;
    }

    public void setRedOrNot(int redOrNot) {
        this.redOrNot = redOrNot;
    }

    public long getTotalMsgCount() {
        return totalMsgCount;
    }

    public void setTotalMsgCount(long totalMsgCount) {
        this.totalMsgCount = totalMsgCount;
    }
}
