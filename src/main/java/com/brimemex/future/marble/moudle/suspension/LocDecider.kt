/*
 * Keeps a target view inside a suspension view within that view's vertical bounds while the page
 * scrolls, by rewriting the target's top margin. startListen must run first: after layout it
 * records the suspension view's screen top, applies the initial margin and sets mLastScreenLocY.
 * Until then tryAdjust returns at once. Each scroll delta is clamped so the target stays between
 * the container top and the container bottom minus the target's own height.
 */
package com.brimemex.future.marble.moudle.suspension

import android.view.View

import com.bratelor.dls.marble.basesdk.utils.ViewUtils

import kotlin.math.max

/**
 * scrollview/recyclerview 等滑动过程中， 使持有 targetView 的 suspensionView marginTop 规范在其
 * 上下范围内。
 *  */
class LocDecider(
    private val suspensionView: SuspensionView,
    private val holdTargetView: View,
    private val initMarginTopBlock: (SuspensionView, targetView: View) -> Int
) {
    /**
     * Screen y of the suspension view's top, read once per startListen; this is the lower clamp
     * bound.
     */
    private var minInCurrWindow: Int = 0
    private var tmpScreenLocation = IntArray(2)
    /**
     * Screen y of the target's top as last placed; -1 means not yet initialised.
     */
    private var mLastScreenLocY = -1

    fun startListen() {
        // Posted so that the screen location and measured sizes are read after layout.
        holdTargetView.post {
            minInCurrWindow = getScreenLocationY(suspensionView)
            // Only the first call applies the initial margin; later calls just refresh the
            // container top.
            if (mLastScreenLocY < 0) {
                val initMarginTop = initMarginTopBlock(suspensionView, holdTargetView)
                ViewUtils.setMargins(
                    holdTargetView, 0, max(0, initMarginTop), 0, 0
                )
                mLastScreenLocY = minInCurrWindow + initMarginTop
            }
            tryAdjust(0)
        }
    }

    fun tryAdjust(dy: Int) {
        if (mLastScreenLocY < 0 || suspensionView.getMeasuredHeight() <= 0) return
        var offset = dy
        val maxInCurrWindow = minInCurrWindow + suspensionView.getMeasuredHeight() - holdTargetView.getMeasuredHeight()
        val marginInCurrWindow = minInCurrWindow + ViewUtils.getMargins(holdTargetView)[1]
        // Example: min 100, target at 150, container 300 tall, target 50 tall gives max 350. A dy
        // of 250 would reach 400, so offset becomes 200 and the target lands at 350.
        if (mLastScreenLocY + offset < minInCurrWindow) {
            offset = minInCurrWindow - mLastScreenLocY
        } else if (mLastScreenLocY + offset > maxInCurrWindow) {
            offset = maxInCurrWindow - mLastScreenLocY
        }
        // Gap between the clamped position and where the current margin puts the target; zero
        // means no layout change.
        val finalDy = mLastScreenLocY + offset - marginInCurrWindow
        if (finalDy != 0) {
            val newMarginTop = ViewUtils.getMargins(holdTargetView)[1] + finalDy
            ViewUtils.setMargins(
                holdTargetView, 0, newMarginTop, 0, 0
            )
            mLastScreenLocY = minInCurrWindow + newMarginTop
        }
    }

    private fun getScreenLocationY(view: View): Int {
        view.getLocationOnScreen(tmpScreenLocation)
        return tmpScreenLocation[1]
    }
}
