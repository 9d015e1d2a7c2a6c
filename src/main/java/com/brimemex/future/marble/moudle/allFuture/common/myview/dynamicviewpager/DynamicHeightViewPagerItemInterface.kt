package com.brimemex.future.marble.moudle.allFuture.common.myview.dynamicviewpager

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * viewpager item view的接口，必须实现才能更改大小
 */
interface DynamicHeightViewPagerItemInterface {

    /**
     * 真正需要改变size的View
     * @return View
     */
    val resizeView: View

    /**
     * 原始的内容高度
     * @return Int，原始的高度
     */
    val originContentHeight: Int

    /**
     * 复杂的面板改变大小需要单独处理，此方法直接调用即可
     * @param height Int，需要设置的高度
     * @param moveDirection Float，用于确定对齐的方向
     */
    fun resize(viewPager: ViewPager,
               isCurrentItem: Boolean,
               height: Int,
               moveDirection: Float)

    /**
     * view的缩放大小监听
     * @param scale Float，缩放大小
     */
    fun onScaleChanged(scale : Float)

}
