/*
 * Lets horizontal swipes over the item at adapter position 0 reach that child, while vertical
 * drags there and touches elsewhere keep RecyclerView's own interception. onInterceptTouchEvent
 * records the down point, asks super first, and only overrides super's intercept over position 0,
 * using touchSlop to pick a direction.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.recyclerview.widget.RecyclerView

/**
 * 对RecyclerView的第一个position做了处理：上下滑动仍由RecyclerView拦截，左右滑动不做拦截，子View可以拿到MotionEvent
 */
class RecyclerViewForWebHorizontalScroll : RecyclerView {

    /**
     * Called with every event that reaches onInterceptTouchEvent, before any interception
     * decision.
     */
    var onInterceptTouchListener: ((MotionEvent) -> Unit)? = null

    private var originX = 0f
    private var originY = 0f

    private val touchSlop: Int
    /**
     * Set once a horizontal drag over position 0 is seen; later MOVEs in that gesture skip the
     * direction test and return false. Reset on each ACTION_DOWN.
     */
    private var dispatchToNext: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        onInterceptTouchListener?.invoke(e)
        val interceptTouchEvent = super.onInterceptTouchEvent(e)

        if (e.action == MotionEvent.ACTION_DOWN) {
            originX = e.x
            originY = e.y
            dispatchToNext = false
        }
        // 如果接受事件，接下来的判断是判断事件是否需要被消费掉，如果子view要消费掉，则将扫描项为false，否则为true
        if (interceptTouchEvent) {
            val childUnder = this.findChildViewUnder(e.x, e.y)
            return childUnder?.let {
                if (this.getChildAdapterPosition(it) == 0) {
                    when (e.action) {
                        MotionEvent.ACTION_MOVE -> {
                            if (!dispatchToNext) {
                                val offsetX = Math.abs(e.x - originX)
                                val offsetY = Math.abs(e.y - originY)
                                // Example: with a slop of 8, a move 20 px across and 5 px down
                                // counts as horizontal, so the child keeps the events.
                                if (offsetX > touchSlop && offsetX > offsetY) { //需要处理的事件
                                    dispatchToNext = true
                                    return false
                                } else if (offsetY > touchSlop && offsetY > offsetX) {
                                    // 上下滑动仍然自己处理
                                    return true
                                }
                            }
                        }
                    }
                    // Over position 0, anything not judged vertical, including moves still within
                    // the slop, stays with the child.
                    return false
                }
                interceptTouchEvent
            } ?: interceptTouchEvent
        }
        return false
    }
}
