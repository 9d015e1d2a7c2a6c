/*
 * Callbacks for ending the image browser, with or without its exit animation.
 */
package com.brimemex.future.marble.moudle.browseImage;

public interface BrowseImageListener {
    /**
     * @param isRunAnimation 当前Activity是否需要执行out动画
     */
    void onTransformOut(boolean isRunAnimation);

    /**
     * 主动调用完成动画
     */
    void transformOut();
}
