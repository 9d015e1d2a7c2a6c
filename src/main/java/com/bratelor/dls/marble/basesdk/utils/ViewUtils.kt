/*
 * Sets and reads view sizes, margins and positions; a nullable view argument that is null makes a
 * method do nothing or return zero or false. Size setters edit the existing layout params, or make
 * plain ones when there are none, and set them back. The margin helpers work only with
 * MarginLayoutParams.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

object ViewUtils {

    @JvmStatic
    fun setHeight(view: View?, height: Int) {
        view ?: return
        // Without params, the unset width defaults to MATCH_PARENT; setWidth instead defaults the
        // height to WRAP_CONTENT.
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        lp.height = height
        // Setting the params back makes the view request a new layout.
        view.layoutParams = lp
    }

    @JvmStatic
    fun setWidth(view: View?, width: Int) {
        view ?: return
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.width = width
        view.layoutParams = lp
    }

    @JvmStatic
    fun setHeightWidth(view: View?, height: Int, width: Int) {
        view ?: return
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        lp.height = height
        lp.width = width
        view.layoutParams = lp
    }

    @JvmStatic
    fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        // Views without margin params are left unchanged, and getMargins reads them as four zeros.
        val lp = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.setMargins(left, top, right, bottom)
        view.layoutParams = lp
    }

    /**
     * [left, top, right, bottom]
     */
    @JvmStatic
    fun getMargins(view: View?): IntArray {
        val lp = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return IntArray(4)
        return intArrayOf(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin)
    }

    @JvmStatic
    fun canVerticalScroll(view: View?): Boolean =
        view != null && (view.canScrollVertically(1) || view.canScrollVertically(-1))

    @JvmStatic
    fun getTextWidth(textView: TextView, text: String?): Int = textView.paint.measureText(text ?: "").toInt()

    /**
     * getLocationInWindow fills [x, y], so index 0 is the left edge.
     */
    @JvmStatic
    fun getViewLeftAtWindow(view: View): Int = IntArray(2).also { view.getLocationInWindow(it) }[0]

    @JvmStatic
    fun getViewTopAtWindow(view: View): Int = IntArray(2).also { view.getLocationInWindow(it) }[1]

    /**
     * 未布局时先按 wrap_content 量一次
     */
    @JvmStatic
    fun getViewWidthDirectly(view: View): Int {
        if (view.width > 0) return view.width
        // A laid-out width of 0 also lands here; UNSPECIFIED in both directions lets the view take
        // its natural width.
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        return view.measuredWidth
    }
}
