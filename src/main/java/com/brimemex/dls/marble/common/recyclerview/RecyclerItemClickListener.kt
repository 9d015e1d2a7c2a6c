/*
 * Turns raw touches on a RecyclerView into item-tap and long-press callbacks that receive the
 * touched child view and its adapter position. onInterceptTouchEvent feeds every event to a
 * GestureDetector. When a single tap completes, it looks up the child under the finger, fires
 * onItemClick and claims the event. Long presses are handled inside the detector's own listener,
 * which prefers onLongItemClick and falls back to onItemClick.
 */
package com.brimemex.dls.marble.common.recyclerview

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RecyclerItemClickListener(
    private val recyclerView: RecyclerView,
    private val onItemClick: ((view: View, position: Int) -> Unit)? = null,
    private val onLongItemClick: ((view: View, position: Int) -> Boolean)? = null
) : RecyclerView.OnItemTouchListener {
    var mGestureDetector = GestureDetector(
        recyclerView.context,
        object : GestureDetector.SimpleOnGestureListener() {
            // Returning true makes the detector's onTouchEvent return true for the ACTION_UP that
            // ends a tap, which is the signal onInterceptTouchEvent reads as a click.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                //找到被点击的ItemView
                val childView = recyclerView.findChildViewUnder(e.getX(), e.getY())
                if (childView != null) {
                    // x is null when no long-click callback was given, so the check below treats a
                    // missing callback and one returning false alike: both deliver the long press
                    // as an ordinary click.
                    val x = onLongItemClick?.let {
                        it.invoke(childView, recyclerView.getChildAdapterPosition(childView))
                    }
                    if (x != true) {
                        onItemClick?.let {
                            it.invoke(childView, recyclerView.getChildAdapterPosition(childView))
                        }
                    }
                }
            }
        })

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {
    }

    /**
     * Returns true only for a completed tap over a child, so scrolls and taps on empty space pass
     * through to the RecyclerView untouched.
     */
    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        println(e.toString())
        //将事件交给GestureDetector来处理
        if (mGestureDetector.onTouchEvent(e)) {
            //找到被点击的ItemView
            val childView: View? = view.findChildViewUnder(e.getX(), e.getY())
            if (childView != null) {
                onItemClick?.let {
                    it.invoke(childView, view.getChildAdapterPosition(childView))
                }
                return true
            }
        }
        return false
    }

}
