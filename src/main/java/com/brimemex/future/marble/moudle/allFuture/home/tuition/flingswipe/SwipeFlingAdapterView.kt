/*
 * Stacks up to three adapter items as child views and lets the top one be dragged or flung off.
 * Each adapter change rebuilds the stack, so the listener's removal of item 0 plus an adapter
 * notify brings the next card up. Drags and swipeLeft/swipeRight both end in exit, which slides
 * the card off before the callbacks run.
 */
package com.brimemex.future.marble.moudle.allFuture.home.tuition.flingswipe

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Adapter
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A stack of cards from an adapter, its first item on top. The top card follows a drag (when
 * [isNeedSwipe]); let go past a third of the width, or by swipeLeft/swipeRight, it leaves to that side and
 * the listener removes it from the adapter.
 */
class SwipeFlingAdapterView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * For one exit the calls come in this order: onFlingStart at once, then after the 200 ms slide
     * the left or right exit call, then removeFirstObjectInAdapter.
     */
    interface onFlingListener {
        fun removeFirstObjectInAdapter()
        fun onLeftCardExit(dataObject: Any?)
        fun onRightCardExit(dataObject: Any?)
        fun onAdapterAboutToEmpty(itemsInAdapter: Int)
        fun onScroll(progress: Float, scrollXProgress: Float)
        fun onFlingStart(left: Boolean, dataObject: Any?)
    }

    var isNeedSwipe = false
    private var listener: onFlingListener? = null
    private var downX = 0f
    private var downY = 0f

    private val observer = object : DataSetObserver() {
        override fun onChanged() = layoutCards()
    }

    var adapter: Adapter? = null
        set(value) {
            field?.unregisterDataSetObserver(observer)
            field = value
            value?.registerDataSetObserver(observer)
            layoutCards()
        }

    fun setFlingListener(listener: onFlingListener) {
        this.listener = listener
    }

    /** The first three items, the first drawn last (on top). */
    private fun layoutCards() {
        removeAllViews()
        val adapter = adapter ?: return
        // Adds from the deepest card up, so item 0 lands last and draws on top: with 5 items,
        // views 2, 1 and 0 are added; with 0 items the loop is empty.
        for (i in minOf(adapter.count, 3) - 1 downTo 0) {
            addView(adapter.getView(i, null, this))
        }
        // Fires on every rebuild with two or fewer items, including 0, not just once.
        if (adapter.count <= 2) listener?.onAdapterAboutToEmpty(adapter.count)
    }

    private val topCard: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null

    fun swipeLeft() = exit(true)

    fun swipeRight() = exit(false)

    private fun exit(left: Boolean) {
        val card = topCard ?: return
        val item = adapter!!.getItem(0)
        listener?.onFlingStart(left, item)
        card.animate().translationX(if (left) -width.toFloat() else width.toFloat()).setDuration(200).withEndAction {
            if (left) listener?.onLeftCardExit(item) else listener?.onRightCardExit(item)
            listener?.removeFirstObjectInAdapter()
        }.start()
    }

    /**
     * While swiping is on and a card exists, every gesture is taken from the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = isNeedSwipe && topCard != null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val card = topCard?.takeIf { isNeedSwipe } ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                card.translationX = event.x - downX
                card.translationY = event.y - downY
                // 15 degrees per full width: 270 px on a 1080 px view gives 3.75 degrees.
                card.rotation = card.translationX / width * 15
                val progress = card.translationX / width
                // The first value reaches 1 at a third of the width, where a release also exits:
                // 270 of 1080 gives 0.75.
                listener?.onScroll(minOf(abs(progress) * 3, 1f), progress)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // On a 1080 px view, more than 360 px either way exits, with the sign choosing the
                // side; exactly 360 springs back.
                if (abs(card.translationX) > width / 3f) {
                    exit(card.translationX < 0)
                } else {
                    card.animate().translationX(0f).translationY(0f).rotation(0f).setDuration(200).start()
                    listener?.onScroll(0f, 0f)
                }
            }
        }
        return true
    }
}
