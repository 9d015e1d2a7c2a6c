package com.brimemex.future.marble.moudle.browseImage;

/**
 * Receives panel position updates from ScrollViewBehavior while it drags or settles.
 */
public interface ScrollListener {
    /**
     * onScroll
     *
     * @param stackY        面板当前的top
     * @param stackHeightHs 面板相对默认位置的展开比例，默认位置为0，全屏为1
     * @param stackState    当前状态
     */
    void onScroll(int stackY, float stackHeightHs, int stackState);
}
