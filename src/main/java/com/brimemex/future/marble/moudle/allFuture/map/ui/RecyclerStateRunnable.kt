/*
 * Measures the space around the feed list and passes the usable maximum to the layout manager. It
 * then requests a layout and posts RecyclerStateLayoutRunnable, giving it the
 * calendar-plus-indicator height as its extra.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import android.widget.FrameLayout

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.map.view.CalendarSelector

/**
 * 由于状态机的逻辑时同步执行的，在setPeekHeight的时候获取到的高度仍然为0
 * 把它的执行推迟到下一个looper执行，得到计算后的高度值
 */
internal class RecyclerStateRunnable(
        val fragment: MapFragment,
        val rvFeed: RecyclerView
) : Runnable {
    override fun run() {
        val calendarHeight = fragment.requireView().findViewById<CalendarSelector>(R.id.layout_callender).getWeekCalendarWidget().height
        val indicatorHeight = fragment.requireView().findViewById<FrameLayout>(R.id.layout_indicator).height
        val minHeight = calendarHeight + indicatorHeight
        val layoutManager = fragment.layoutManager
        // For example, a 1600 px coordinator with a 120 px week calendar and a 40 px indicator
        // gives minHeight 160 and outerMaxHeight 1440.
        val max = fragment.requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout).measuredHeight - minHeight
        layoutManager.outerMaxHeight = max
        // maxHeight is cleared here and read back by RecyclerStateLayoutRunnable after the layout
        // request.
        fragment.layoutManager.maxHeight = 0
        rvFeed.requestLayout()
        rvFeed.post(
            RecyclerStateLayoutRunnable(
                this,
                minHeight
            )
        )
    }
}
