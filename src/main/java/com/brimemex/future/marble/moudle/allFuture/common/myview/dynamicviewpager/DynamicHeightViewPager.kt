package com.brimemex.future.marble.moudle.allFuture.common.myview.dynamicviewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose pages are DynamicHeightViewPagerItemInterface items that resize themselves.
 */
class DynamicHeightViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * The pager starts at the first item's content height; while a swipe is between two pages it
     * takes the height between theirs by the swipe offset, and both pages resize to it, each
     * aligned to the side that faces the other.
     */
    fun init(items: List<DynamicHeightViewPagerItemInterface>) {
        items.firstOrNull()?.let { setPagerHeight(it.originContentHeight) }
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val left = items.getOrNull(position) ?: return
                val right = items.getOrNull(position + 1)
                if (right == null || positionOffset == 0f) {
                    setPagerHeight(left.originContentHeight)
                    left.resize(this@DynamicHeightViewPager, true, left.originContentHeight, 0f)
                    return
                }
                val height = left.originContentHeight +
                        ((right.originContentHeight - left.originContentHeight) * positionOffset).toInt()
                setPagerHeight(height)
                val moveDirection = if (currentItem == position) -1f else 1f
                left.resize(this@DynamicHeightViewPager, currentItem == position, height, moveDirection)
                right.resize(this@DynamicHeightViewPager, currentItem == position + 1, height, moveDirection)
            }
        })
    }

    private fun setPagerHeight(height: Int) {
        if (layoutParams != null && layoutParams.height != height) {
            layoutParams = layoutParams.apply { this.height = height }
        }
    }
}
