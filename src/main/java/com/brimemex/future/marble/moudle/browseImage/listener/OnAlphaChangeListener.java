/*
 * Callback that receives the new background alpha value whenever it changes.
 */
package com.brimemex.future.marble.moudle.browseImage.listener;

public interface OnAlphaChangeListener {
    /**
     * 背景透明度变化
     */
    void onAlphaChange(int alpha);
}
