package com.brimemex.future.marble.common.status_handler;

/**
 * Description: 异步界面状态变化监听接口
 */

public interface OnStatusChangeListener {
    /**
     * 界面状态变化回调
     */
    void onStatusChange(@StatusHandler.status int oldStatus, @StatusHandler.status int newStatus);
}
