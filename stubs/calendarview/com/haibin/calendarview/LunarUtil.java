/*
 * Stand-in for the CalendarView library of huanghaibin (com.haibin.calendarview), which no
 * registry serves: the members this app and its own files in this package call, written from
 * those callers.
 */
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;

/**
 * Converts between the Gregorian and the Chinese lunar calendar, with the system's Chinese
 * calendar. A lunar year is named by the Gregorian year it begins in.
 */
public final class LunarUtil {

    private static final int EXTENDED_YEAR_OFFSET = 2637;
    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+8");

    private LunarUtil() {
    }

    private static ChineseCalendar atSolar(int year, int month, int day) {
        GregorianCalendar gregorian = new GregorianCalendar(CHINA);
        gregorian.clear();
        gregorian.set(year, month - 1, day, 12, 0);
        ChineseCalendar chinese = new ChineseCalendar(CHINA);
        chinese.setTimeInMillis(gregorian.getTimeInMillis());
        return chinese;
    }

    /** The first day of the lunar year. */
    private static ChineseCalendar newYear(int lunarYear) {
        ChineseCalendar chinese = new ChineseCalendar(CHINA);
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
        chinese.set(ChineseCalendar.MONTH, 0);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, 1);
        chinese.set(ChineseCalendar.HOUR_OF_DAY, 12);
        chinese.getTimeInMillis();
        return chinese;
    }

    /** {lunar year, lunar month 1 to 12, lunar day, 1 when the month is the leap one else 0}. */
    public static int[] solarToLunar(int year, int month, int day) {
        ChineseCalendar chinese = atSolar(year, month, day);
        return new int[]{chinese.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET,
                chinese.get(ChineseCalendar.MONTH) + 1, chinese.get(ChineseCalendar.DAY_OF_MONTH),
                chinese.get(ChineseCalendar.IS_LEAP_MONTH)};
    }

    /** The month after which the lunar year has its leap month, or 0 without one. */
    public static int getLunarLeapMonth(int lunarYear) {
        ChineseCalendar chinese = newYear(lunarYear);
        for (int i = 0; i < 13; i++) {
            if (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return chinese.get(ChineseCalendar.MONTH) + 1;
            }
            chinese.add(ChineseCalendar.MONTH, 1);
        }
        return 0;
    }

    /** The month of the lunar year at place monthIndex (1 to 13), the leap month counted in place. */
    private static ChineseCalendar monthAt(int lunarYear, int monthIndex) {
        ChineseCalendar chinese = newYear(lunarYear);
        chinese.add(ChineseCalendar.MONTH, monthIndex - 1);
        // add moves only the time: a get sets the fields from it, else set and getActualMaximum work on the first month
        chinese.get(ChineseCalendar.MONTH);
        return chinese;
    }

    /** The days (29 or 30) of the month at place monthIndex (1 to 13) of the lunar year, the leap month counted in place. */
    public static int getLunarMonthDays(int lunarYear, int monthIndex) {
        return monthAt(lunarYear, monthIndex).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    /**
     * {year, month, day} of the Gregorian date of lunarDay in the month at place monthIndex (1 to
     * 13) of the lunar year, the leap month counted in place; isLeap names that month as the leap one.
     */
    public static int[] lunarToSolar(int lunarYear, int monthIndex, int lunarDay, boolean isLeap) {
        ChineseCalendar chinese = monthAt(lunarYear, monthIndex);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, Math.min(lunarDay, chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)));
        GregorianCalendar gregorian = new GregorianCalendar(CHINA);
        gregorian.setTimeInMillis(chinese.getTimeInMillis());
        return new int[]{gregorian.get(GregorianCalendar.YEAR), gregorian.get(GregorianCalendar.MONTH) + 1,
                gregorian.get(GregorianCalendar.DAY_OF_MONTH)};
    }
}
