/*
 * Builds the selectable calendar entries from today up to a fixed far end date and hands them to
 * the map fragment's CalendarSelector. The range is computed on the caller's dispatcher, and both
 * view updates switch to the main thread. Picking an entry stores it on the fragment, refreshes
 * the feed and dismisses the selector. A bottom-sheet callback is also installed once to raise or
 * lower the selector's elevation as its sheet opens or hides.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.haibin.calendarview.Calendar
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import com.brimemex.future.marble.moudle.allFuture.common.util.FeedTimeHelper
import com.brimemex.future.marble.moudle.allFuture.home.calendar.util.CalendarUtil
import com.brimemex.future.marble.moudle.allFuture.map.view.CalendarSelector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MapFragmentInitCalendar(
    private val fragment: MapFragment,
    private val accuracy: String
) {

    suspend fun run() {
        val currentCalendar = CalendarUtil.getCurrentCalendar()

        // A fixed end date with DAY accuracy. Its fields, read below through FeedTimeHelper,
        // become the end of the range, and a null field throws at the !!.
        val activityTimeInfo = ActivityTimeInfo().apply {
            this.accuracy = "DAY"
            this.startTime = "2099-1-1 00:00:00"
        }
        val endYear = FeedTimeHelper.getFiled(activityTimeInfo, 4)!!
        val endMonth = FeedTimeHelper.getFiled(activityTimeInfo, 7)!!
        val calendars: List<Calendar>
        // accuracy is matched case-insensitively, and any value other than MONTH or DAY yields an
        // empty list.
        if ("MONTH".equals(accuracy, true)) {
            // In month mode, the current selection's day is set to 1 before it is selected below.
            fragment.selectedCalendar.day = 1
            calendars = CalendarUtil.getAllCalendarsInRange(
                currentCalendar.year,
                currentCalendar.month,
                endYear,
                endMonth
            )
        } else if ("DAY".equals(accuracy, true)) {
            val endDay = FeedTimeHelper.getFiled(activityTimeInfo, 10)!!
            calendars = CalendarUtil.getAllCalendarsInRange(
                currentCalendar.year,
                currentCalendar.month,
                currentCalendar.day,
                endYear,
                endMonth,
                endDay
            )
        } else {
            calendars = emptyList()
        }
        withContext(Dispatchers.Main) {
            // view is null once the fragment's view is gone, and then this update is skipped.
            val calendarView = fragment.view?.findViewById<CalendarSelector>(R.id.layout_callender)
            calendarView?.apply {
                setCalendarList(calendars, accuracy)
                select(fragment.selectedCalendar)
                onSelectedListener = {
                    fragment.selectedCalendar = it
                    fragment.refreshFeed(FeedTriggerType.TYPE_PICK_DATE)
                    //关闭日历选
                    fragment.requireView().findViewById<CalendarSelector>(R.id.layout_callender)
                        .dismiss()
                }
            }
        }
        withContext(Dispatchers.Main) {
            val calendarView = fragment.view?.findViewById<CalendarSelector>(R.id.layout_callender)
            calendarView?.apply {
                // Installed only when none exists, so repeated runs keep the first callback.
                if (behaviorCallback == null) {
                    behaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            // translationZ 2 while expanded lifts the selector above siblings with
                            // lower elevation, and it returns to 0 when hidden.
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                val calendarSelector =
                                    fragment.requireView().findViewById<CalendarSelector>(R.id.layout_callender)
                                calendarSelector.translationZ =
                                    0f
                            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                                val calendarSelector =
                                    fragment.requireView().findViewById<CalendarSelector>(R.id.layout_callender)
                                calendarSelector.translationZ =
                                    2f
                            }
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                    }
                }
            }
        }
    }
}
