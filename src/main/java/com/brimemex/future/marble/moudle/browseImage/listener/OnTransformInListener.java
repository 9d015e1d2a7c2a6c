/*
 * Callbacks marking the start and the end of the showing transition.
 */
package com.brimemex.future.marble.moudle.browseImage.listener;

public interface OnTransformInListener {
    /**
     * 展示过程开始
     */
    void onTransformInStart();

    /**
     * 展示过程结束
     */
    void onTransformInEnd();

}
