/*
 * Lays out one horizontal row of labels taken from a BaseAdapter and keeps only as many as fit the
 * container's width. Assigning adapter calls notifyUpdate, which runs layout() at once if the view
 * already has a width and otherwise defers it to the next pre-draw pass. Each layout() call
 * removes every child and rebuilds the row from the adapter.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.LinearLayout

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.marginEnd
import com.bratelor.dls.marble.baseui.helperkt.marginStart

class CardLabelContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, 0) {
    var adapter: BaseAdapter? = null
        set(value) {
            field = value
            notifyUpdate()
        }
    /**
     * Gap between labels in dp. Changing it does not lay the row out again, so the new value takes
     * effect on the next layout() call.
     */
    var itemSpace = 8
        set(value) {
            field = value
        }

    init {
        orientation = HORIZONTAL
    }

    private fun notifyUpdate() {
        // A width of 0 means the view has not been measured yet, and layout() would then reject
        // every label after the first. If the adapter is null and there is no width, nothing
        // happens and the current children stay.
        if (width > 0) {
            layout()
        } else if (adapter != null) {
            // wait until the view has been measured before laying out the labels
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    layout()
                    // Removing the listener makes the deferred layout run once rather than on
                    // every frame.
                    viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
        }
    }

    fun layout() {
        removeAllViews()
        if (adapter == null) return
        var limitWidth = width
        // The running total starts from the container's own start and end margins, so those
        // margins count against the available width.
        var totalWidth = marginStart + marginEnd
        for (i in 0 until adapter!!.count) {
            var view = adapter!!.getView(i, null, this)
            // Each label is measured without constraints, so it reports its natural width.
            view.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // Example: width 300 px, no margins, a gap that converts to 16 px, and labels 100, 120
            // and 90 px wide. The first label makes the total 100. The second makes it 220, and
            // 220 + 16 = 236 ≤ 300, so it is added and the total becomes 236. The third makes it
            // 326, and 326 + 16 > 300, so the loop ends. Labels after the first one that fails are
            // never tried, even if they are narrower.
            totalWidth += view.measuredWidth
            var params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The first label is added even when it is wider than the container.
            if (i == 0) {
                addView(view, params)
            } else if (totalWidth + ResUtils.dp2pxInOffset(itemSpace) > limitWidth) {
                // stop adding labels once they no longer fit
                return
            } else {
                params.marginStart = ResUtils.dp2pxInOffset(itemSpace)
                totalWidth += ResUtils.dp2pxInOffset(itemSpace)
                addView(view, params)
            }
        }
    }
}
