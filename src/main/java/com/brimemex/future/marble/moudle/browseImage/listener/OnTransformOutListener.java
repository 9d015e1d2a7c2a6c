/*
 * Callbacks for the start and end of the disappearing transition; the end flag says whether the
 * exit really happened.
 */
package com.brimemex.future.marble.moudle.browseImage.listener;

public interface OnTransformOutListener {
    /**
     * 消失过程开始
     */
    void onTransformOutStart();

    /**
     * 消失过程结束
     *
     * @param out 是否真正走消失流程
     */
    void onTransformOutEnd(boolean out);
}
