/*
 * Drag callbacks: a start event, then one of two ends, either springing back or finishing.
 */
package com.brimemex.future.marble.moudle.browseImage.listener;

public interface OnDragMovingListener {
    /**
     * 拖动事件开始
     */
    void onDragMovingStart();

    /**
     * 拖动事件结束，并最终返回
     */
    void onDragMovingEndWidthBack();

    /**
     * 拖动事件结束，并最终完成
     */
    void onDragMovingEndWidthFinish();
}
