/*
 * Gives items a default resize. It scales resizeView from originContentHeight while keeping the
 * pager's width-to-height proportion, reports the scale through onScaleChanged, and pins the
 * shrunk view to one side.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dynamicviewpager

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager Item 实现此接口，并实现[DynamicHeightViewPagerItemInterface.resizeView]返回一个View(不包含左右缩进的view)，
 * 控制resizeView的宽和高来适应不同的卡片情况
 */

interface ComplicatedDynamicHeightViewPagerItem : DynamicHeightViewPagerItemInterface {

    /**
     * @param isCurrentItem 是否是当前看到的item
     * @param height 目标高度
     * @param moveDirection 移动方向，决定对齐的一侧
     */
    override fun resize(viewPager: ViewPager,
                        isCurrentItem: Boolean,
                        height: Int,
                        moveDirection: Float) {
        val layoutParams = resizeView.layoutParams as FrameLayout.LayoutParams
        // Worked example: a pager 1080 wide with an original height of 600 gives a ratio of 1.8,
        // so height 300 yields width 540 and scale 0.5.
        val hwRatio: Float = viewPager.width.toFloat() / originContentHeight.toFloat()
        // At full height both sizes become MATCH_PARENT and gravity is left as it was.
        if (height == originContentHeight) {
            onScaleChanged(1f)
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            layoutParams.height = height
            layoutParams.width = (height.toFloat() * hwRatio).toInt()
            val scale = height.toFloat() / originContentHeight.toFloat()
            onScaleChanged(scale)
            // With moveDirection 0.3, the current item aligns LEFT and other items align RIGHT. A
            // value of zero or below swaps both sides.
            if (isCurrentItem) {
                if (moveDirection > 0) {
                    layoutParams.gravity = Gravity.LEFT
                } else {
                    layoutParams.gravity = Gravity.RIGHT
                }
            } else {
                if (moveDirection > 0) {
                    layoutParams.gravity = Gravity.RIGHT
                } else {
                    layoutParams.gravity = Gravity.LEFT
                }
            }
        }
        // Assigning the params back makes the view request a new layout; changing the fields alone
        // would not.
        resizeView.layoutParams = layoutParams

    }
}
