/*
 * Sets, once per card and just before it is drawn, whether the location area stretches to the
 * parent's end or stops at the start of the picture. Construction registers it for attach-state
 * changes on rootView, but onPreDraw runs only after it is added to rootView's viewTreeObserver.
 * On the first pre-draw it counts the card's rows, rewrites the constraint and then unregisters
 * both listeners. Detaching the card also unregisters both.
 */
package com.brimemex.future.activity.common.adapter

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.common.bean.EventItem
import com.sdk.R

class FeedCardPreDrawListener(
    private val holder: BaseViewHolder,
    private val item: EventItem,
    private val rootView: View
) : ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

    init {
        rootView.addOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {
    }

    // A card taken off the window before it is drawn leaves the window's observer while it can still
    // reach it; once detached, its viewTreeObserver is another one and the listener would stay for good.
    override fun onViewDetachedFromWindow(v: View) {
        remove()
    }

    private fun remove() {
        rootView.viewTreeObserver.removeOnPreDrawListener(this)
        rootView.removeOnAttachStateChangeListener(this)
    }

    override fun onPreDraw(): Boolean {
        val title = holder.getView<TextView>(R.id.title)
        val showTextLayout = holder.getView<View>(com.brimemex.future.activity.R.id.location_area)

        val boughtLayoutParams =
            showTextLayout.layoutParams as ConstraintLayout.LayoutParams

        // Starts at two rows. A wrapped title adds one, and a board (or, with no board, a
        // non-empty tag list) adds one, so the count is 2 to 4.
        var count = 2
        // Lays the title out at its current width only to learn whether it wraps onto a second
        // line.
        val layout = StaticLayout(
            title.text, title.paint, title.width,
            Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false
        )
        if (layout.lineCount > 1) {
            count++
        }
        if (item.board == null) {
            if (!item.tags.isNullOrEmpty()) {
                count++
            }
        } else {
            count++
        }
        // Example: a two-line title plus a board gives 4, so the area spans to the parent's end. A
        // one-line title with tags gives 3, so it stays left of pic. Setting -1 clears the other
        // end constraint, so only one is active.
        if (count >= 4) {
            boughtLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            boughtLayoutParams.endToStart = -1
        } else {
            boughtLayoutParams.endToEnd = -1
            boughtLayoutParams.endToStart = com.gartanex.easeim.R.id.pic
        }

        showTextLayout.layoutParams = boughtLayoutParams

        //布局只需要做一次
        remove()


        // Returning false cancels this drawing pass, so the frame is drawn again with the new
        // layout params.
        return false
    }

}
