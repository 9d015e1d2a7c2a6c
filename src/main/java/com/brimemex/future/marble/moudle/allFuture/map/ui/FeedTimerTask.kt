/*
 * Timer task that, on each run, switches to the main thread, selects the current date in the map's
 * calendar selector, and then resets the feed's trigger type to none.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.home.calendar.util.CalendarUtil
import com.brimemex.future.marble.moudle.allFuture.map.view.CalendarSelector
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FeedTimerTask(private val fragment: MapFragment) : TimerTask() {
    override fun run() {
        // A TimerTask runs on the timer's own thread, so view work is moved to the main
        // dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            fragment.view!!.findViewById<CalendarSelector>(
                R.id.layout_callender
            )
                .select(CalendarUtil.getCurrentCalendar(), true)
            fragment.feedFragment.feedTriggerType = FeedTriggerType.TYPE_NONE
        }
    }
}
