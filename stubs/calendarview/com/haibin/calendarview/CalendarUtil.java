/*
 * Stand-in for the CalendarView library of huanghaibin (com.haibin.calendarview), which no
 * registry serves: the members this app and its own files in this package call, written from
 * those callers.
 */
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/** Date arithmetic of the month views. */
final class CalendarUtil {

    private CalendarUtil() {
    }

    static int getMonthDaysCount(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** 0 is Sunday, 6 Saturday. */
    static int getWeekOfDay(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    static boolean isCalendarInRange(Calendar calendar, CalendarViewDelegate delegate) {
        if (calendar == null) {
            return false;
        }
        return calendar.compareTo(delegate.getMinRangeCalendar()) >= 0
                && calendar.compareTo(delegate.getMaxRangeCalendar()) <= 0;
    }

    static Calendar of(int year, int month, int day) {
        GregorianCalendar date = new GregorianCalendar(year, month - 1, day);
        Calendar calendar = new Calendar();
        calendar.setYear(date.get(java.util.Calendar.YEAR));
        calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }

    /**
     * The days a month view shows: whole weeks from the week of the 1st to the week of the last,
     * the days of the months around marked as not of this month.
     */
    static List<Calendar> initCalendarForMonthView(int year, int month, CalendarViewDelegate delegate) {
        int offset = (getWeekOfDay(year, month, 1) - (delegate.getWeekStart() - 1) + 7) % 7;
        int days = getMonthDaysCount(year, month);
        int cells = (int) Math.ceil((offset + days) / 7.0) * 7;
        List<Calendar> items = new ArrayList<>(cells);
        Calendar today = delegate.getCurrentDay();
        for (int i = 0; i < cells; i++) {
            Calendar calendar = of(year, month, 1 - offset + i);
            calendar.setCurrentMonth(calendar.getMonth() == month);
            calendar.setCurrentDay(calendar.equals(today));
            LunarCalendar.setupLunarCalendar(calendar);
            items.add(calendar);
        }
        return items;
    }
}
