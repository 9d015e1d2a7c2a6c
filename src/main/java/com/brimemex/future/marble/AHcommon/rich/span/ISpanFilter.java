/*
 * Lets a watcher be told which list position it now serves.
 */
package com.brimemex.future.marble.AHcommon.rich.span;

public interface ISpanFilter {
    /**
     * 通知改变位置
     */
    void updatePosition(int position);
}
