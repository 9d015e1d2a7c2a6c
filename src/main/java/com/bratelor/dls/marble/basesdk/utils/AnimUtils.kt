/*
 * View animation helpers that use ViewPropertyAnimator for alpha and a ValueAnimator for margins.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

object AnimUtils {

    enum class Direction { LEFT, RIGHT }

    @JvmStatic
    fun alphaAnim(view: View, from: Float, to: Float, duration: Int) {
        // Setting alpha first makes the fade start at from, whatever the view showed before.
        view.alpha = from
        view.animate().alpha(to).setDuration(duration.toLong()).start()
    }

    @JvmStatic
    fun alphaAnim(view: View, to: Float, duration: Int) {
        view.animate().alpha(to).setDuration(duration.toLong()).start()
    }

    /**
     * 把 view 的左（LEFT）或右（RIGHT）外边距动画到 target
     */
    @JvmStatic
    fun marginAnim(view: View, target: Int, duration: Int, direction: Direction) {
        // Views whose layout params carry no margins are left as they are, and nothing animates.
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val from = if (direction == Direction.LEFT) lp.leftMargin else lp.rightMargin
        ValueAnimator.ofInt(from, target).apply {
            this.duration = duration.toLong()
            addUpdateListener {
                if (direction == Direction.LEFT) lp.leftMargin = it.animatedValue as Int else lp.rightMargin = it.animatedValue as Int
                // Reassigning the params requests a layout, so each frame's margin is applied.
                view.layoutParams = lp
            }
        }.start()
    }
}
