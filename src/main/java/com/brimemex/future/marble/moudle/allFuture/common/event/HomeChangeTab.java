package com.brimemex.future.marble.moudle.allFuture.common.event;

/**
 * Holds only the tab position that is now selected.
 */
public class HomeChangeTab {
    /**
     * 当前选中的position
     */
    public int position;
}
