/*
 * Pins down TimeUtils' date arithmetic and formatting: signed day distances across a year end, the
 * per-day labels of a month, the last instant of a month, a parse failure, and the countdown
 * texts. day builds a Calendar at 10:00 of a date, so each distance compares whole calendar days
 * with the time of day held fixed.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the seconds and milliseconds that getInstance takes from now. The month
        // argument is 1-based and is turned 0-based for Calendar.
        calendar.clear();
        calendar.set(year, month - 1, day, 10, 0);
        return calendar;
    }

    @Test
    public void distanceOfDaysCountsCalendarDaysAcrossYearsWithSign() {
        assertEquals(1, TimeUtils.distanceOfDays(day(2023, 12, 31), day(2024, 1, 1)));
        assertEquals(-1, TimeUtils.distanceOfDays(day(2024, 1, 1), day(2023, 12, 31)));
        // 2024 is a leap year, so 1 Jan 2024 to 1 Jan 2025 is 366 days.
        assertEquals(366, TimeUtils.distanceOfDays(day(2024, 1, 1), day(2025, 1, 1)));
        assertEquals(0, TimeUtils.distanceOfDays(day(2024, 3, 5), day(2024, 3, 5)));
    }

    @Test
    public void monthDaysCarryWeekdaysAndLastDayEndsTheMonth() {
        // February 2024 has 29 days, and its first falls on a Thursday.
        String[] february = TimeUtils.getDays(2024, 2, true);
        assertEquals(29, february.length);
        assertEquals("1日/周四", february[0]);
        assertEquals(28, TimeUtils.getDays(2023, 2, false).length);
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(TimeUtils.getMonthLastDay(2024, 12));
        assertEquals("2024-12-31 23:59:59", TimeUtils.millisToString(last.getTimeInMillis()));
        assertEquals(-1, TimeUtils.strToTimestamp("not a time", true));
    }

    @Test
    public void countDownsPickTheirUnitByDistance() {
        long now = System.currentTimeMillis();
        // 90 minutes plus 30 s. The extra seconds keep the remaining time at or above 1h30m while
        // the test runs.
        assertEquals("1小时30分钟", TimeUtils.getCountDownTime(TimeUtils.millisToString(now + 90 * 60_000L + 30_000L)));
        assertEquals("2天", TimeUtils.getCountDownTime(TimeUtils.millisToString(now + 2 * 86_400_000L + 60_000L)));
        assertEquals("", TimeUtils.getCountDownTime(TimeUtils.millisToString(now - 60_000L)));
        assertEquals("时间格式错误", TimeUtils.getCountDownTime("2024/01/01"));
        // 90,061,000 ms is 1 day, 1 h, 1 min and 1 s. The extra 500 ms absorbs the time between
        // reading now and the call.
        assertEquals("1天01:01:01", TimeUtils.formatCountDownTime(now + 90_061_000L + 500L));
        assertEquals("00:00:00", TimeUtils.formatCountDownTime(0));
        // 90 minutes divided by 60 gives 1.5 hours.
        assertEquals(1.5f, TimeUtils.distanceOfHours(new Date(0), new Date(90 * 60_000L)), 0.001f);
    }
}
