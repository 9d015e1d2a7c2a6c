package com.brimemex.future.marble.moudle.allFuture.common.util

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.content.res.Resources

/**
 * View helpers used across the AllFuture screens. Sizes are in px unless the name says dp.
 */

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("visibleOrGoneOf")
fun visibleOrGone(view: View, visible: Boolean) = view.visibleOrGone(visible)

fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

@JvmName("inflateInto")
fun inflate(parent: ViewGroup, @LayoutRes layoutId: Int, attachToRoot: Boolean): View =
    parent.inflate(layoutId, attachToRoot)

fun Context.inflate(@LayoutRes layoutId: Int): View = LayoutInflater.from(this).inflate(layoutId, null)

/**
 * Sets the margins that are given and keeps the others; no-op without margin layout params.
 */
fun View.setMargin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left ?: params.leftMargin, top ?: params.topMargin, right ?: params.rightMargin, bottom ?: params.bottomMargin)
    layoutParams = params
}

fun View.getMarginTop(): Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

/**
 * Sets the paddings that are given and keeps the others.
 */
fun View.setPaddingAuto(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    setPadding(left ?: paddingLeft, top ?: paddingTop, right ?: paddingRight, bottom ?: paddingBottom)
}

/**
 * Gives the view a ripple of the given colour over its current background.
 */
fun View.attachRipple(@ColorInt color: Int) {
    background = RippleDrawable(ColorStateList.valueOf(color), background, ColorDrawable(color))
}

/**
 * Scrolls so that the item at position sits offset px below the top of the list.
 */
fun RecyclerView.scrollToTopPosition(position: Int, offset: Int) {
    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, offset)
        ?: scrollToPosition(position)
}

/**
 * dp to px, rounded.
 */
fun Float.getSize(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

@JvmName("getSizeOf")
fun getSize(dp: Float): Int = dp.getSize()

fun Context.dp2pxInSize(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * Animates the height from the current one to targetHeight(view), then lets the view wrap its
 * content again and calls onEnd.
 */
fun View.setHeightChangeAnimator(duration: Long, targetHeight: (View) -> Int, onEnd: (() -> Unit)? = null) {
    val start = height
    val end = targetHeight(this)
    ValueAnimator.ofInt(start, end).apply {
        this.duration = duration
        addUpdateListener {
            layoutParams = layoutParams.apply { height = it.animatedValue as Int }
        }
        addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                layoutParams = layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                onEnd?.invoke()
            }
        })
        start()
    }
}
