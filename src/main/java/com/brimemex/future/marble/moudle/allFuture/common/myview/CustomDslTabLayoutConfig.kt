/*
 * Replaces DslTabLayout's per-frame page-scroll effect. As positionOffset goes from 0 to 1, the
 * outgoing tab blends from selected to deselected styling and the incoming tab blends the opposite
 * way. Each effect (text color, icon color, scale and text size) runs only when its flag on the
 * config is set. The outgoing index is the indicator's currentIndex and the incoming index is its
 * _targetIndex.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.view.View

import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.DslTabLayoutConfig

class CustomDslTabLayoutConfig(tabLayout: DslTabLayout) : DslTabLayoutConfig(tabLayout) {
    override fun onPageViewScrolled(fromView: View?, toView: View, positionOffset: Float) {
        // There is nothing to blend when both ends are the same tab.
        if (fromView == toView) {
            return
        }

        val fromIndex = tabLayout.tabIndicator.currentIndex
        val toIndex = tabLayout.tabIndicator._targetIndex

        if (tabEnableGradientColor) {
            fromView?.let {
                //渐变之前的颜色
                _gradientColor(onGetTextStyleView(it, fromIndex), tabSelectColor, tabDeselectColor, positionOffset)
            }

            //渐变之后的颜色
            _gradientColor(onGetTextStyleView(toView, toIndex), tabDeselectColor, tabSelectColor, positionOffset)
        }

        if (tabEnableIcoGradientColor) {
            fromView?.let {
                _gradientIcoColor(
                    onGetIcoStyleView(it, fromIndex),
                    tabIcoSelectColor,
                    tabIcoDeselectColor,
                    positionOffset
                )
            }
            _gradientIcoColor(onGetIcoStyleView(toView, toIndex), tabIcoDeselectColor, tabIcoSelectColor, positionOffset)
        }

        if (tabEnableGradientScale) {
            _gradientScale(fromView, tabMaxScale, tabMinScale, positionOffset)
            _gradientScale(toView, tabMinScale, tabMaxScale, positionOffset)
        }

        if (tabEnableGradientTextSize) {
            // Text size blends only when both size limits are positive and differ. Otherwise both
            // tabs keep their current text sizes.
            if (tabTextMaxSize > 0 && tabTextMinSize > 0 && tabTextMinSize != tabTextMaxSize) {
                //渐变之前的字体大小
                _gradientTextSize(
                    fromView?.let { onGetTextStyleView(it, fromIndex) },
                    tabTextMaxSize,
                    tabTextMinSize,
                    positionOffset
                )
                //渐变之后的字体大小
                val toTextView = onGetTextStyleView(toView, toIndex)
                _gradientTextSize(toTextView, tabTextMinSize, tabTextMaxSize, positionOffset)

                // When the target is the first or last entry of visibleViewList, the layout is
                // asked to center that tab. This happens on every scroll callback, and only inside
                // the text-size branch.
                if (toIndex == tabLayout.dslSelector.visibleViewList.lastIndex ||
                    toIndex == 0
                ) {
                    tabLayout._scrollToCenter(toIndex, true)
                }
            }
        }
    }
}
