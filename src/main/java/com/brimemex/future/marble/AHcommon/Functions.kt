/*
 * Small extension helpers. The string helpers substitute a fallback or a derived value for null or
 * empty strings. The tint helpers recolor a view's background or an image's drawable.
 * smoothScrollTo drives a timed scroll through the view's property animator.
 */
package com.brimemex.future.marble.AHcommon

import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView

fun String?.ifIsNullOrEmpty(replace: String) = if (this.isNullOrEmpty()) replace else this

// the form with the value as first argument, as most callers write it
@JvmName("ifValueIsNullOrEmpty")
fun ifIsNullOrEmpty(value: String?, replace: String) = value.ifIsNullOrEmpty(replace)

/**
 * Null or "" yields "" without calling candidate. Otherwise the lambda's result is returned, so
 * "7" with { "Lv$it" } gives "Lv7".
 */
fun String?.ifIsNotNullOrEmpty(candidate:(String)->String) = if (this.isNullOrEmpty()) "" else candidate(this)

@JvmName("ifValueIsNotNullOrEmpty")
fun ifIsNotNullOrEmpty(value: String?, candidate: (String) -> String) = value.ifIsNotNullOrEmpty(candidate)



fun View.setBackgroundTintColor(color: Int) {
    val drawable = background
    // SRC_IN keeps the drawable's alpha shape and replaces its colors with the given one. A view
    // without a background is left untouched.
    drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
}

fun ImageView.setSrcTintColor(color: Int) {
    val drawable = drawable
    drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
}

fun View.smoothScrollTo(x: Int, y: Int, duration: Long) {
    val fromX = scrollX
    val fromY = scrollY
    // Stops an animation already running on this view's animator before a new scroll begins.
    animate().cancel()
    animate().setUpdateListener { animator: ValueAnimator ->
        val animatedFraction = animator.animatedFraction
        // Linear interpolation from the starting offset captured above; scrolling from 0 to 100 at
        // fraction 0.5 gives 50.
        val updatedX = fromX + (x - fromX) * animatedFraction
        val updatedY = fromY + (y - fromY) * animatedFraction
        this.scrollTo(updatedX.toInt(), updatedY.toInt())
    }.setDuration(duration).start()
}
