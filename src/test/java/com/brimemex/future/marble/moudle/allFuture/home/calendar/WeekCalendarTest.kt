package com.brimemex.future.marble.moudle.allFuture.home.calendar

import android.widget.TextView
import backend.Backend
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.moudle.allFuture.home.calendar.dialog.CalendarFragment
import com.brimemex.future.marble.moudle.allFuture.home.calendar.dialog.CalendarParam
import com.brimemex.future.marble.moudle.allFuture.home.calendar.util.CalendarUtil
import com.brimemex.future.marble.moudle.allFuture.home.calendar.view.WeekCalendarWidget
import com.haibin.calendarview.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The calendar strip of the home feed and the map: a day is picked only when it is
 * in the strip, by its day in DAY mode and by its month in MONTH mode, and one entry stays picked.
 * The date page is made again with its range when the system recreates it.
 */
@RunWith(RobolectricTestRunner::class)
class WeekCalendarTest {

    @Test
    fun aDayIsPickedOnlyFromTheStripByDayOrByMonth() {
        ApplicationManager.init(RuntimeEnvironment.getApplication())
        val widget = WeekCalendarWidget(RuntimeEnvironment.getApplication())
        val tips = widget.findViewById<TextView>(R.id.calendar_tips)

        val days = CalendarUtil.getAllCalendarsInRange(2027, 3, 1, 2027, 3, 10)
        widget.setCalendarList(days, "DAY")
        assertEquals(1, widget.getSelectedCalendar()!!.day)
        assertTrue(widget.select(date(2027, 3, 5)))
        assertEquals(5, widget.getSelectedCalendar()!!.day)
        assertEquals(listOf(5), days.filter { it.isSelected }.map { it.day })
        assertEquals("三月", tips.text.toString())
        assertFalse(widget.select(date(2027, 4, 1)))
        assertEquals(5, widget.getSelectedCalendar()!!.day)

        val months = CalendarUtil.getAllCalendarsInRange(2027, 3, 2027, 6)
        widget.setCalendarList(months, "MONTH")
        assertTrue(widget.select(date(2027, 5, 17)))
        assertEquals(5, widget.getSelectedCalendar()!!.month)
        assertEquals("月份", tips.text.toString())
        assertFalse(widget.select(date(2027, 7, 1)))

        // a new strip with no day flagged picked has none picked
        widget.setCalendarList(listOf(date(2027, 8, 1), date(2027, 8, 2), date(2027, 8, 3)), "DAY")
        assertNull(widget.getSelectedCalendar())
    }

    @Test
    fun theDatePageIsRecreatedWithItsRange() {
        Backend.start()
        val controller = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup()
        val root = FutureSupportNavigationTest.Page()
        controller.get().loadRootFragment(android.R.id.content, root)
        idle()
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1
        root.start(CalendarFragment.newInstance(CalendarParam(100, year, 12, 31, year, 3, 5)))
        idle()
        // as the system does after a rotation: the fragments are made again from their arguments
        controller.recreate()
        idle()
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().single()
        assertEquals(String.format(page.getString(R.string.year_month_format), year, 3),
            page.requireView().findViewById<TextView>(R.id.tv_calendar_time).text.toString())
    }

    private fun date(year: Int, month: Int, day: Int) = Calendar().apply {
        this.year = year
        this.month = month
        this.day = day
    }
}
