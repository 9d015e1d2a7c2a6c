/*
 * Extension helpers for views: inflating layouts, toggling visibility, changing some paddings or
 * margins while keeping the rest, laying a ripple over a background, and reporting taps on
 * RecyclerView rows. The margin readers go through marginParams and give 0 when a view's layout
 * params carry no margins. setMargin takes those readers as its defaults, so any side the caller
 * leaves out keeps its current value.
 */
package com.bratelor.dls.marble.baseui.helperkt

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * The parent supplies the layout params for the layout's root. With attachToRoot false the
 * inflated view comes back unattached; with true, LayoutInflater attaches it and returns the
 * parent instead.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * The extension above compiles to a static inflate(ViewGroup, int, boolean), so this function
 * needs another JVM name to avoid a clash.
 */
@JvmName("inflateInto")
fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int, attachToRoot: Boolean): View =
    parent.inflate(layoutRes, attachToRoot)

/**
 * With a null root the layout's root attributes for layout params are not turned into params, so
 * the caller gets a bare view.
 */
fun Context.inflate(@LayoutRes layoutRes: Int): View = LayoutInflater.from(this).inflate(layoutRes, null)

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/** Sets the given paddings and keeps the others. */
fun View.setPaddingAuto(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom
) = setPadding(left, top, right, bottom)

/** Sets the given margins and keeps the others; a view without margin parameters is left alone. */
fun View.setMargin(
    left: Int = getMarginStart(this),
    top: Int = getMarginTop(this),
    right: Int = getMarginEnd(this),
    bottom: Int = getMarginBottom(this)
) {
    // Without margin params the defaults would all read 0, so the view is left untouched rather
    // than given zero margins.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    // Assigning layoutParams again requests a layout, so the new margins take effect.
    layoutParams = params
}

private val View.marginParams get() = layoutParams as? ViewGroup.MarginLayoutParams

/**
 * Reads leftMargin whatever the layout direction, and 0 without margin params; the readers below
 * do the same for their sides.
 */
fun getMarginStart(view: View) = view.marginParams?.leftMargin ?: 0

fun getMarginTop(view: View) = view.marginParams?.topMargin ?: 0

fun getMarginEnd(view: View) = view.marginParams?.rightMargin ?: 0

fun getMarginBottom(view: View) = view.marginParams?.bottomMargin ?: 0

/**
 * The getter would compile to getMarginStart(View), which clashes with the function above, so it
 * is renamed.
 */
@get:JvmName("marginStartOf")
val View.marginStart get() = getMarginStart(this)

@get:JvmName("marginTopOf")
val View.marginTop get() = getMarginTop(this)

@get:JvmName("marginEndOf")
val View.marginEnd get() = getMarginEnd(this)

/** Lays a ripple of color over the view's background, shown while it is pressed. */
fun View.attachRipple(color: Int) {
    val content = background
    // The old background is both the content and the mask, so the ripple stays inside its drawn
    // area; with no background, a solid color drawable masks the ripple to the view's bounds.
    background = RippleDrawable(ColorStateList.valueOf(color), content, content ?: ColorDrawable(-0x1))
    // The view must be clickable to enter the pressed state, or the ripple never shows.
    isClickable = true
}

/** Calls listener with the adapter position and the view of a tapped row. */
fun RecyclerView.setItemClickListener(listener: (position: Int, view: View) -> Unit) {
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap on empty space between or after rows reports nothing.
            val child = findChildViewUnder(e.x, e.y) ?: return false
            val position = getChildAdapterPosition(child)
            // A row being removed or not yet laid out has no adapter position, so it is not
            // reported.
            if (position == RecyclerView.NO_POSITION) return false
            listener(position, child)
            return true
        }
    })
    addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            detector.onTouchEvent(e)
            // The detector only watches the events; returning false lets them reach the rows and
            // keeps scrolling working.
            return false
        }
    })
}
