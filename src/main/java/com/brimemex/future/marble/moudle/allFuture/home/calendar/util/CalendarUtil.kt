/*
 * Builds haibin Calendar objects for today, for each month or each day between two dates, and
 * turns a date into a timestamp. Months and days are 1-based throughout. The day walk counts
 * weekdays forward from the first day's computed weekday and crosses month ends through
 * java.util.Calendar. The first entry of each range comes back marked selected.
 */
package com.brimemex.future.marble.moudle.allFuture.home.calendar.util

import com.haibin.calendarview.Calendar
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date

object CalendarUtil {
    const val ONE_HOUR = 1 * 60 * 60 * 1000L
    /**
     * Milliseconds in 24 hours; getNextCalendar adds this to step one day forward.
     */
    const val ONE_DAY = 24 * 60 * 60 * 1000L

    /**
     * Only year, month and day are filled, read in the default time zone; week is left unset.
     */
    fun getCurrentCalendar(): Calendar {
        val calendar = Calendar()
        val data = Date()
        calendar.year = getDate("yyyy", data)
        calendar.month = getDate("MM", data)
        calendar.day = getDate("dd", data)
        return calendar
    }

    /**
     * Formats the date with the pattern and parses the digits, so "MM" giving "03" yields 3.
     */
    private fun getDate(formatStr: String, data: Date): Int {
        return SimpleDateFormat(formatStr).format(data).toInt()
    }

    /**
     * Lists day 1 of each month from the start month through the end month inclusive; December
     * rolls to January of the next year, so 2023-11 to 2024-2 gives 2023-11, 2023-12, 2024-1,
     * 2024-2.
     */
    fun getAllCalendarsInRange(
        minYear: Int, minYearMonth: Int, maxYear: Int,
        maxYearMonth: Int
    ): List<Calendar> {
        val result = mutableListOf<Calendar>()
        var calendarMinTemp = Calendar().apply {
            this.year = minYear
            this.month = minYearMonth
            this.day = 1
            isSelected = true
        }
        result.add(calendarMinTemp)
        if (calendarMinTemp.year == maxYear && calendarMinTemp.month == maxYearMonth) {
            return result
        } else {
            while (calendarMinTemp.year != maxYear || calendarMinTemp.month != maxYearMonth) {
                val calendar = Calendar().apply {
                    day = 1
                    if (calendarMinTemp.month < 12) {
                        year = calendarMinTemp.year
                        month = calendarMinTemp.month + 1
                    } else {
                        year = calendarMinTemp.year + 1
                        month = 1
                    }
                }
                result.add(calendar)
                calendarMinTemp = calendar
            }
        }
        return result
    }

    /**
     * Lists each day from the start date through the end date, comparing timeInMillis; 2024-2-27
     * to 2024-3-1 gives 27, 28, 29 and 3-1.
     */
    fun getAllCalendarsInRange(
        minYear: Int, minYearMonth: Int, minYearDay: Int,
        maxYear: Int, maxYearMonth: Int, maxYearDay: Int
    ): List<Calendar> {
        val result = mutableListOf<Calendar>()
        var calendarMinTemp = Calendar().apply {
            this.year = minYear
            this.month = minYearMonth
            this.day = minYearDay
            val week = getWeekFormCalendar(this)
            this.week = week
            isSelected = true
        }
        result.add(calendarMinTemp)
        val maxCalendar = Calendar().apply {
            year = maxYear
            month = maxYearMonth
            day = maxYearDay
        }

        while (calendarMinTemp.timeInMillis < maxCalendar.timeInMillis) {
            // Weekdays run 0 (Sunday) to 6 (Saturday), so the day after a Saturday wraps back to
            // 0.
            var week = calendarMinTemp.week + 1
            if (week >= 7) {
                week = 0
            }
            val calendar = getNextCalendar(calendarMinTemp).apply {
                this.week = week
            }
            result.add(calendar)
            calendarMinTemp = calendar
        }
        return result
    }

    /**
     * Below day 28 no month can end, so the day is simply incremented; from 28 on, adding ONE_DAY
     * to a java.util.Calendar rolls the month or year, e.g. 2024-2-29 becomes 2024-3-1.
     */
    private fun getNextCalendar(calendar: Calendar): Calendar {
        val nextCalendar = Calendar()
        if (calendar.day >= 28) {
            val date = java.util.Calendar.getInstance()
            date.set(calendar.year, calendar.month - 1, calendar.day)
            date.timeInMillis = date.timeInMillis + ONE_DAY
            nextCalendar.year = date.get(java.util.Calendar.YEAR)
            nextCalendar.month = date.get(java.util.Calendar.MONTH) + 1
            nextCalendar.day = date.get(java.util.Calendar.DATE)
        } else {
            nextCalendar.apply {
                day = calendar.day + 1
                this.year = calendar.year
                this.month = calendar.month
            }
        }
        return nextCalendar
    }

    private fun getWeekFormCalendar(calendar: Calendar): Int {
        val date = java.util.Calendar.getInstance()
        date.set(
            calendar.year,
            calendar.month - 1,
            calendar.day
        ) //Calendar.MONTH:月份是从0开始的； 所以要calendar.month -1
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so subtracting 1 gives the 0-6 range
        // used for week.
        return date.get(java.util.Calendar.DAY_OF_WEEK) - 1
    }

    /**
     * Builds an unpadded midnight string such as "2024-3-5 00:00:00" and lets TimeUtils turn it
     * into a timestamp.
     */
    fun getTimeLong(calendar: Calendar): Long {
        var stringTime = "${calendar.year}-${calendar.month}-${calendar.day} 00:00:00"
        return TimeUtils.strToTimestamp(stringTime, true)
    }
}
