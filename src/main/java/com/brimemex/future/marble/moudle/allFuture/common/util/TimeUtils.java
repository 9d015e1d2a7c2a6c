/*
 * Builds date and time text and epoch values for pickers, feed cards, detail pages and countdowns.
 * The picker helpers build label arrays for years, months, days (optionally with weekday), hours
 * and minutes, and getTimeFromWheel and getFutureTimeFromWheel turn picked values back into
 * millis. The feed formatters parse an ActivityTimeInfo's start and end strings with SDF_FULL.
 * Each picks a layout from the accuracy mode and from whether the entry is a single point or a
 * period, then fills string resources read through ResUtils. distanceOfDays is the shared
 * calendar-day count behind distanceToToday, afterToday and afterDate.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.haibin.calendarview.LunarUtil;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members and keeps no per-instance state; the SimpleDateFormat fields below are
 * shared by every method that uses them.
 */
public class TimeUtils {

    /**
     * Accuracy modes are compared case-insensitively with ActivityTimeInfo.getAccuracy(). In the
     * single-date formatters, any value other than YEAR or MONTH, including DAY and unknown text,
     * takes the day branch that adds a weekday. MINUTE additionally adds hour and minute.
     * YEAR_LONG is checked only by getChannelFeedShowTime and getFeedDetailShowTime.
     */
    public static final String TIME_MODE_YEAR = "YEAR";
    public static final String TIME_MODE_MINUTE = "MINUTE";
    public static final String TIME_MODE_YEAR_LONG = "YEAR_LONG";
    public static final String TIME_MODE_MONTH = "MONTH";
    public static final String TIME_MODE_DAY = "DAY";

    /**
     * SDF reads date-only strings through strToTimestamp. SDF_FULL is the format every
     * ActivityTimeInfo start and end string is parsed with, so those strings must look like
     * yyyy-MM-dd HH:mm:ss.
     */
    public static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static SimpleDateFormat SDF_FULL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat SDF_DOT_MINUTE = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat SDF_SHORT = new SimpleDateFormat("MM-dd");

    /**
     * Labels cover start to end inclusive, so getYears(2020, 2022) gives three entries: 2020年,
     * 2021年 and 2022年. When end equals start - 1 the array is empty, and a smaller end makes the
     * array size negative, so construction throws.
     */
    public static String[] getYears(int start, int end) {
        String[] result = new String[end - start + 1];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.format("%d年", start + i);
        }
        return result;
    }

    /**
     * Gives labels 1月 through end月, so getMonths(3) yields three entries and getMonths(0) an empty
     * array.
     */
    public static String[] getMonths(int end) {
        String[] result = new String[end];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.format("%d月", i + 1);
        }
        return result;
    }


    /**
     * Same result as getMonths(12).
     */
    public static String[] getMonths() {
        String[] result = new String[12];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.format("%d月", i + 1);
        }
        return result;
    }


    /**
     * The month is 1-based and converted to Calendar's 0-based month inside the loop; a month of
     * zero or less returns null. Day count is 30 for April, June, September and November, 28 or 29
     * for February by isLeap, and 31 otherwise. For example, getDays(2024, 2, true) gives 29
     * labels.
     */
    public static String[] getDays(int year, int month, boolean addWeekend) {
        if (month <= 0) {
            return null;
        }
        int day = 31;
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            day = 30;
        }
        if (month == 2) {
            if (isLeap(year)) {
                day = 29;
            } else {
                day = 28;
            }
        }
        // A single Calendar is reused, and each pass resets year, month and day. The time of day
        // stays at the current clock time, which does not change the weekday.
        Calendar calendar = Calendar.getInstance();
        String[] result = new String[day];
        String[] weekDays = ResUtils.getArrayString(R.array.week_cn_name_short);
        for (int i = 0; i < result.length; i++) {
            calendar.set(year, month - 1, i + 1);
            if (addWeekend) {
                // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 indexes week_cn_name_short
                // from 0. That array therefore needs seven entries with Sunday first.
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);
                result[i] = String.format("%d日/%s", i + 1, weekDays[weekday - 1]);
            } else {
                result[i] = String.format("%d日", i + 1);
            }
        }
        return result;
    }

    /**
     * Two-digit hour labels 00 to 23.
     */
    public static String[] getHours() {
        String[] result = new String[24];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.format("%02d", i);
        }
        return result;
    }

    /**
     * Quarter-hour steps only: 15 * i for i from 0 to 3 gives 00, 15, 30 and 45.
     */
    public static String[] getMinutes() {
        String[] result = new String[4];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.format("%02d", 15 * i);
        }
        return result;
    }

    /**
     * Every minute, 00 to 59, for pickers that need single-minute precision.
     */
    public static String[] getMinutes1() {
        String[] result = new String[60];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.format("%02d", i);
        }
        return result;
    }

    /**
     * Gregorian rule: a year divisible by 400, or divisible by 4 but not by 100. So 2000 and 2024
     * are leap years, and 1900 and 2023 are not.
     */
    public static boolean isLeap(int year) {

        if ((year % 400 == 0) || (year % 4 == 0) && (year % 100 != 0)) {//判断是否是闰年
            return true;

        } else return false;


    }

    /**
     * Produces one label per day, year/month/day plus weekday, from January 1 of start through
     * December 31 of end. For start = end = 2024 that is 366 entries. Returns null when start is
     * after end.
     */
    public static List<String> getDates(int start, int end) {

        if (start > end) {
            return null;
        }


        List<String> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(start, 0, 1);
        String[] weekDays = ResUtils.getArrayString(R.array.week_cn_name_short);
        // The loop steps one day at a time and stops as soon as the calendar's year reaches end +
        // 1, so the last label is December 31 of end.
        while (calendar.get(Calendar.YEAR) < end + 1) {
            String date = String.format("%d年%d月%d日/%s", calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
            dates.add(date);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Counts days from the given 1-based date to now. With month 1 and day 1 of the year passed to
     * getDates, the result equals today's position in that list.
     */
    public static int getTodayIndex(int startYear, int startMonth, int startDay) {
        Calendar calendar = Calendar.getInstance();
        // set() changes only year, month and day, so hour, minute, second and millisecond stay at
        // the current clock time. The difference to now is then whole days plus a few
        // milliseconds, or an hour off across a daylight saving change, and rounding gives the day
        // count. For example, a start ten days back gives 10, while a start after today gives a
        // negative value.
        calendar.set(startYear, startMonth - 1, startDay);
        long index1 = new Date().getTime() - calendar.getTimeInMillis();
        return (int) Math.round(index1 / (1000.0 * 60 * 60 * 24));
    }

    public static boolean isCurrentYear(int year) {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == year;
    }

    /**
     * Current moment formatted as yyyy-MM-dd HH:mm:ss.
     */
    public static String getDateOfToday() {
        return SDF_FULL.format(new Date());
    }

    public static String millisToString(long millis) {
        return SDF_FULL.format(new Date(millis));
    }

    /**
     * Parses with the date-only SDF, so any time part of a full string is ignored. It then returns
     * the calendar-day distance from that date to today, positive when the date is in the past. A
     * date yesterday gives 1. A failed parse gives -1 millis, a moment just before 1970, and so a
     * large positive count.
     */
    public static int distanceToToday(String timeStr) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(strToTimestamp(timeStr, false));
        long distance = distanceOfDays(calendar1, Calendar.getInstance());
        return (int) distance;
    }

    /**
     * Returns epoch millis, or -1 when parsing throws, because every exception is caught here.
     * fullFormat selects SDF_FULL; otherwise the date-only SDF is used.
     */
    public static long strToTimestamp(String timeStr, boolean fullFormat) {
        long result = -1;
        SimpleDateFormat format = SDF;
        if (fullFormat) {
            format = SDF_FULL;
        }
        try {
            Date date = format.parse(timeStr);
            result = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first day of the following month and keeps the parsed time of day. For example,
     * "2024-01-31 10:00:00" adds one month, which clamps to February 29, and then setting day 1
     * gives 2024-02-01 10:00:00.
     */
    public static long getNextMonth(String timeStr, boolean fullFormat) {
        long timeStamp = strToTimestamp(timeStr, fullFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * clear() zeroes every field first, so the result is local midnight on day 1 of the 1-based
     * month.
     */
    public static long getMonthFirstDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Sets Calendar's 0-based MONTH to the 1-based month, which is the next month, at day 1
     * 23:59:59. Stepping back one day then lands on the last day of the requested month. For
     * (2024, 2), March 1 23:59:59 minus a day is February 29 23:59:59. For month 12, MONTH 12
     * rolls into January of the next year, and the result is December 31.
     */
    public static long getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    public static long getToday() {
        return System.currentTimeMillis();
    }

    /**
     * Clearing minute, second and millisecond while setting hour 0 gives local midnight of the
     * same calendar day as timeMillis.
     */
    public static long getDayStart(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds a date or date-range label without time of day, returning null if either time fails
     * to parse. The year is left out only when the dates fall in the current year.
     */
    public static String parseFestivalTime(ActivityTimeInfo activityTimeInfo){

        String timeStr;

        Calendar startTimeCalendar = Calendar.getInstance();

        try {

            Date startDate = SDF_FULL.parse(activityTimeInfo.getStartTime());
            startTimeCalendar.setTime(startDate);
            Calendar curCalendar = Calendar.getInstance();

            // An empty end, or an end string identical to the start, is treated as a single date
            // rather than a range.
            if (TextUtils.isEmpty(activityTimeInfo.getEndTime()) || activityTimeInfo.getStartTime().equals(activityTimeInfo.getEndTime())) {
                if (startTimeCalendar.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR)) {
                    timeStr = String.format(ResUtils.getString(R.string.month_day_format), startTimeCalendar.get(Calendar.MONTH) + 1, startTimeCalendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    timeStr = String.format(ResUtils.getString(R.string.year_month_day_format1),
                            startTimeCalendar.get(Calendar.YEAR), startTimeCalendar.get(Calendar.MONTH) + 1, startTimeCalendar.get(Calendar.DAY_OF_MONTH));
                }
                return timeStr;
            }


            Date endDate = SDF_FULL.parse(activityTimeInfo.getEndTime());
            Calendar endTimeCalendar = Calendar.getInstance();
            endTimeCalendar.setTime(endDate);
            String start = "";
            String end = "";
            // The short month/day form is used only when both the start and the end are in the
            // current year. Otherwise both sides get the full year form, even if only one side
            // differs.
            if (curCalendar.get(Calendar.YEAR) == startTimeCalendar.get(Calendar.YEAR) && curCalendar.get(Calendar.YEAR) == endTimeCalendar.get(Calendar.YEAR)) {
                start = String.format(ResUtils.getString(R.string.month_day_format),
                        startTimeCalendar.get(Calendar.MONTH) + 1, startTimeCalendar.get(Calendar.DAY_OF_MONTH));
                end = String.format(ResUtils.getString(R.string.month_day_format),
                        endTimeCalendar.get(Calendar.MONTH) + 1, endTimeCalendar.get(Calendar.DAY_OF_MONTH));
            } else {
                start = String.format(ResUtils.getString(R.string.year_month_day_format1),
                        startTimeCalendar.get(Calendar.YEAR),
                        startTimeCalendar.get(Calendar.MONTH) + 1,
                        startTimeCalendar.get(Calendar.DAY_OF_MONTH)
                );
                end = String.format(ResUtils.getString(R.string.year_month_day_format1),
                        endTimeCalendar.get(Calendar.YEAR),
                        endTimeCalendar.get(Calendar.MONTH) + 1,
                        endTimeCalendar.get(Calendar.DAY_OF_MONTH));
            }
            // The range is joined with a bare hyphen between the two formatted dates.
            timeStr = start + "-" + end;


        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return timeStr;
    }

    /**
     * Fills three slots from the start time only; any end time is ignored. Slot 0 holds the date
     * text, slot 1 the weekday on day-level accuracy, and slot 2 hour and minute only for MINUTE.
     * Unused slots stay null. Returns null on a parse failure. getAccuracy() is dereferenced, so
     * it must not be null.
     */
    public static String[] getFeedShowTime(ActivityTimeInfo activityTimeInfo){
        String[] timeStrs = new String[3];

        try {
            Date date = SDF_FULL.parse(activityTimeInfo.getStartTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Calendar curCalendar = Calendar.getInstance();
            String timeStr = "";
            // YEAR shows only the year. MONTH shows the month, adding the year only when it is not
            // the current year.
            if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_YEAR)) {
                timeStr = String.format(ResUtils.getString(R.string.year_format),
                        calendar.get(Calendar.YEAR));
            } else if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)) {
                if (curCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                    timeStr = String.format(ResUtils.getString(R.string.year_month_format1),
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1);
                } else {
                    timeStr = String.format(ResUtils.getString(R.string.month_format1),
                            calendar.get(Calendar.MONTH) + 1);
                }
            } else {

                if (curCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                    timeStr = String.format(ResUtils.getString(R.string.year_month_day_format1),
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    timeStr = String.format(ResUtils.getString(R.string.month_day_format),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
                // The same Sunday-first lookup as in getDays: DAY_OF_WEEK minus 1 indexes the
                // short weekday names.
                String weekday = ResUtils.getArrayString(R.array.week_cn_name_short)[calendar.get(Calendar.DAY_OF_WEEK) - 1];

                timeStrs[1] = weekday;
                if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MINUTE)) {
                    String timeStr1 = String.format(ResUtils.getString(R.string.hour_min), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                    timeStrs[2] = timeStr1;
                }
            }

            timeStrs[0] = timeStr;


        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return timeStrs;
    }


    /**
     * These four factories differ only in the arguments passed to FeedTimeHelper.
     * getSearchTimeHelper is the only one passing false, and the simple variants pass levels 1 and
     * 2 where the others pass 0.
     */
    public static FeedTimeHelper getTimeHelper(ActivityTimeInfo activityTimeInfo) {
        return new FeedTimeHelper(activityTimeInfo, true, 0);
    }

    public static FeedTimeHelper getSearchTimeHelper(ActivityTimeInfo activityTimeInfo) {
        return new FeedTimeHelper(activityTimeInfo, false, 0);
    }

    public static FeedTimeHelper getSimpleTimeHelper(ActivityTimeInfo activityTimeInfo) {
        return new FeedTimeHelper(activityTimeInfo, true, 1);
    }

    public static FeedTimeHelper getMoreSimpleTimeHelper(ActivityTimeInfo activityTimeInfo) {
        return new FeedTimeHelper(activityTimeInfo, true, 2);
    }

    /**
     * Returns the same three-slot layout as formatFeedTime, with an extra YEAR_LONG case. Periods
     * are detected here by an empty or identical end string instead of isPeriod. Returns null on a
     * parse failure.
     */
    @Deprecated
    public static String[] getChannelFeedShowTime(ActivityTimeInfo activityTimeInfo) {
        String[] timeStrs = new String[3];

        try {

            // YEAR_LONG returns before any parsing, so such entries need no valid start time.
            // Slots 1 and 2 stay null.
            if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_YEAR_LONG)){
                timeStrs[0] = "常年开放";
                return timeStrs;
            }

            Date date = SDF_FULL.parse(activityTimeInfo.getStartTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Calendar curCalendar = Calendar.getInstance();
            if (TextUtils.isEmpty(activityTimeInfo.getEndTime()) || activityTimeInfo.getStartTime().equals(activityTimeInfo.getEndTime())) {
                String timeStr = "";
                if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_YEAR)) {
                    timeStr = String.format(ResUtils.getString(R.string.year_format),
                            calendar.get(Calendar.YEAR));
                } else if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)) {
                    if (curCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                        timeStr = String.format(ResUtils.getString(R.string.year_month_format1),
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1);
                    } else {
                        timeStr = String.format(ResUtils.getString(R.string.month_format1),
                                calendar.get(Calendar.MONTH) + 1);
                    }
                } else {

                    // Single dates outside the current year use year_month_day_format2 here,
                    // whereas getFeedShowTime uses year_month_day_format1.
                    if (curCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                        timeStr = String.format(ResUtils.getString(R.string.year_month_day_format2),
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.DAY_OF_MONTH));
                    } else {
                        timeStr = String.format(ResUtils.getString(R.string.month_day_format),
                                calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.DAY_OF_MONTH));
                    }
                    String weekday = ResUtils.getArrayString(R.array.week_cn_name_short)[calendar.get(Calendar.DAY_OF_WEEK) - 1];

                    timeStrs[1] = weekday;
                    if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MINUTE)) {
                        String timeStr1 = String.format(ResUtils.getString(R.string.hour_min), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        timeStrs[2] = timeStr1;
                    }

                }

                timeStrs[0] = timeStr;

            } else {
                Date endDate = SDF_FULL.parse(activityTimeInfo.getEndTime());
                Calendar endTimeCalendar = Calendar.getInstance();
                endTimeCalendar.setTime(endDate);
                String start = "";
                String end = "";

                // For a period already running, with start before now and end after now, the
                // displayed start becomes now. For example, March 1 to June 30 viewed on April 10
                // is shown from April 10. calendar then refers to the same object as curCalendar.
                if (calendar.before(curCalendar) && endTimeCalendar.after(curCalendar)) {
                    calendar = curCalendar;
                }

                // YEAR periods show only the two years, joined by " - " and followed by 年.
                if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_YEAR)) {
                    end = end + endTimeCalendar.get(Calendar.YEAR);
                    start = start + calendar.get(Calendar.YEAR);
                    start = start + " - " + end + "年";
                } else {


                    // When start and end both fall in the current year, MONTH shows just the two
                    // months through month_month_format. Other modes show month/day on both sides
                    // joined by a bare "-".
                    if (curCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                            && curCalendar.get(Calendar.YEAR) == endTimeCalendar.get(Calendar.YEAR)) {
                        if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)) {
                            start = String.format(ResUtils.getString(R.string.month_month_format),
                                    calendar.get(Calendar.MONTH) + 1,
                                    endTimeCalendar.get(Calendar.MONTH) + 1);
                        } else {
                            start = String.format(ResUtils.getString(R.string.month_day_format),
                                    calendar.get(Calendar.MONTH) + 1,
                                    calendar.get(Calendar.DAY_OF_MONTH));
                            end = String.format(ResUtils.getString(R.string.month_day_format),
                                    endTimeCalendar.get(Calendar.MONTH) + 1,
                                    endTimeCalendar.get(Calendar.DAY_OF_MONTH));
                            start = start + "-" + end;
                        }

                    } else {
                        if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)) {
                            start = String.format(ResUtils.getString(R.string.year_month_format2),
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH) + 1);
                            end = String.format(ResUtils.getString(R.string.year_month_format2),
                                    endTimeCalendar.get(Calendar.YEAR),
                                    endTimeCalendar.get(Calendar.MONTH) + 1);
                        } else {
                            start = String.format(ResUtils.getString(R.string.year_month_day_format2),
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH) + 1,
                                    calendar.get(Calendar.DAY_OF_MONTH));
                            end = String.format(ResUtils.getString(R.string.year_month_day_format2),
                                    endTimeCalendar.get(Calendar.YEAR),
                                    endTimeCalendar.get(Calendar.MONTH) + 1,
                                    endTimeCalendar.get(Calendar.DAY_OF_MONTH));
                        }
                        // Ranges that involve another year are joined with spaces around the
                        // hyphen, unlike the current-year form above.
                        start = start + " - " + end;
                    }
                }
                timeStrs[0] = start;
            }


        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return timeStrs;
    }

    /**
     * Returns one display string, or "" on a parse failure. When timeList holds more than one
     * entry, each entry is formatted as its own single date by recursion and the results are
     * joined with commas. A failed clone drops that entry together with its comma. Otherwise four
     * slots are filled: date, weekday, hour:minute and lunar date. They are joined with one space
     * after each of the first three, so empty slots still leave their spaces.
     */
    public static String getFeedDetailShowTime(ActivityTimeInfo activityTimeInfo){
        String[] timeStrs = new String[4];
        if(activityTimeInfo.getTimeList() != null && activityTimeInfo.getTimeList().size() > 1){
            String finalTimeStirng = "";
            for (int i = 0; i < activityTimeInfo.getTimeList().size(); i++) {

                try {
                    // The clone keeps accuracy and the lunar flag. Setting start and end to the
                    // same entry sends the recursive call down the single-date path, and clearing
                    // timeList stops it from recursing again.
                    ActivityTimeInfo activityTimeInfo1 = (ActivityTimeInfo) activityTimeInfo.clone();
                    activityTimeInfo1.setStartTime(activityTimeInfo.getTimeList().get(i));
                    activityTimeInfo1.setEndTime(activityTimeInfo.getTimeList().get(i));
                    activityTimeInfo1.setTimeList(null);

                    String timeString = getFeedDetailShowTime(activityTimeInfo1);
                    finalTimeStirng += timeString;
                    if(i < activityTimeInfo.getTimeList().size() - 1){
                        finalTimeStirng += ",";
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

            }

            return finalTimeStirng;

        }

        try {

            // YEAR_LONG returns the open_year_round text before parsing, so no start time is
            // needed.
            if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_YEAR_LONG)){
                return ResUtils.getString(R.string.open_year_round);
            }

            Date date =  SDF_FULL.parse(activityTimeInfo.getStartTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Calendar curCalendar = Calendar.getInstance();
            if(TextUtils.isEmpty(activityTimeInfo.getEndTime()) ||
                    activityTimeInfo.getStartTime().equals(activityTimeInfo.getEndTime())){
                String timeStr = "";
                // Unlike the feed formatters, the detail view always shows the year. For YEAR and
                // MONTH accuracy it appends the time_to_determine text.
                if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_YEAR)){
                    timeStr =String.format(ResUtils.getString(R.string.year_format),
                            calendar.get(Calendar.YEAR)) + ResUtils.getString(R.string.time_to_determine);
                } else if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)){
                    timeStr = String.format(ResUtils.getString(R.string.year_month_format1),
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH)+1) + ResUtils.getString(R.string.time_to_determine);
                } else {

                    timeStr= String.format(ResUtils.getString(R.string.year_month_day_format2),
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH)+1,
                            calendar.get(Calendar.DAY_OF_MONTH));

                    String weekday = ResUtils.getArrayString(R.array.week_cn_name_short)[calendar.get(Calendar.DAY_OF_WEEK) - 1];

                    timeStrs[1] = weekday;
                    if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MINUTE)) {
                        String timeStr1 = String.format(ResUtils.getString(R.string.hour_min), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        timeStrs[2] = timeStr1;
                    }

                }

                timeStrs[0] = timeStr;
                // The lunar date, without the prefix added by dateToLunarDateStr, is filled only
                // on this single-date path and only when isShowLunar() is true.
                if(activityTimeInfo.isShowLunar()){
                    timeStrs[3] = dateToLunarDateStr1(calendar.getTime()) + "";
                }

            } else {
                Date endDate = SDF_FULL.parse(activityTimeInfo.getEndTime());
                Calendar endTimeCalendar = Calendar.getInstance();
                endTimeCalendar.setTime(endDate);
                String start = "";
                String end = "";
                // YEAR periods use the same "start - end年" form as the feed formatters.
                if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_YEAR)){
                    end = end + endTimeCalendar.get(Calendar.YEAR);
                    start = start + calendar.get(Calendar.YEAR);
                    start = start + " - " + end + "年";
                } else {


                    // When both ends are in the current year, MONTH gives one year with two
                    // months. DAY gives the full start date, then "-", then the end's month and
                    // day. MINUTE and unknown modes add hours and minutes to both sides.
                    if (curCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                            && curCalendar.get(Calendar.YEAR) == endTimeCalendar.get(Calendar.YEAR)) {
                        if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)) {
                            start = String.format(ResUtils.getString(R.string.year_month_month_format),
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH) + 1,
                                    endTimeCalendar.get(Calendar.MONTH) + 1);
                        } else if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_DAY)){
                            start = String.format(ResUtils.getString(R.string.year_month_day_format2),
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH)+1,
                                    calendar.get(Calendar.DAY_OF_MONTH));
                            start = start + "-";
                            start = start + String.format(ResUtils.getString(R.string.month_day_format),
                                    endTimeCalendar.get(Calendar.MONTH) + 1,
                                    endTimeCalendar.get(Calendar.DAY_OF_MONTH));
                        } else {
                            start = String.format(ResUtils.getString(R.string.year_month_day_hms_format),
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH)+1,
                                    calendar.get(Calendar.DAY_OF_MONTH),
                                    calendar.get(Calendar.HOUR_OF_DAY),
                                    calendar.get(Calendar.MINUTE));
                            start = start + "-";
                            start = start + String.format(ResUtils.getString(R.string.month_day_hms_format),
                                    endTimeCalendar.get(Calendar.MONTH) + 1,
                                    endTimeCalendar.get(Calendar.DAY_OF_MONTH),
                                    endTimeCalendar.get(Calendar.HOUR_OF_DAY),
                                    endTimeCalendar.get(Calendar.MINUTE));
                        }

                    } else {

                        // When start and end share a year that is not the current one, the same
                        // single-year layouts as above are used. Otherwise both sides are
                        // formatted in full and joined with " - ".
                        boolean sameYear = endTimeCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);

                        if(sameYear){
                            if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)) {
                                start = String.format(ResUtils.getString(R.string.year_month_month_format),
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH) + 1,
                                        endTimeCalendar.get(Calendar.MONTH) + 1);

                            } else if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_DAY)){
                                start = String.format(ResUtils.getString(R.string.year_month_day_format2),
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH)+1,
                                        calendar.get(Calendar.DAY_OF_MONTH));
                                start = start + "-";
                                start = start + String.format(ResUtils.getString(R.string.month_day_format),
                                        endTimeCalendar.get(Calendar.MONTH) + 1,
                                        endTimeCalendar.get(Calendar.DAY_OF_MONTH));
                            } else {
                                start = String.format(ResUtils.getString(R.string.year_month_day_hms_format),
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH)+1,
                                        calendar.get(Calendar.DAY_OF_MONTH),
                                        calendar.get(Calendar.HOUR_OF_DAY),
                                        calendar.get(Calendar.MINUTE));
                                start = start + "-";
                                start = start + String.format(ResUtils.getString(R.string.month_day_hms_format),
                                        endTimeCalendar.get(Calendar.MONTH) + 1,
                                        endTimeCalendar.get(Calendar.DAY_OF_MONTH),
                                        endTimeCalendar.get(Calendar.HOUR_OF_DAY),
                                        endTimeCalendar.get(Calendar.MINUTE));
                            }

                        } else {
                            if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)){
                                start = String.format(ResUtils.getString(R.string.year_month_format2),
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH)+1);
                                end = String.format(ResUtils.getString(R.string.year_month_format2),
                                        endTimeCalendar.get(Calendar.YEAR),
                                        endTimeCalendar.get(Calendar.MONTH)+1);
                            }else if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_DAY)){
                                start = String.format(ResUtils.getString(R.string.year_month_day_format2),
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH)+1,
                                        calendar.get(Calendar.DAY_OF_MONTH));
                                end = String.format(ResUtils.getString(R.string.year_month_day_format2),
                                        endTimeCalendar.get(Calendar.YEAR),
                                        endTimeCalendar.get(Calendar.MONTH)+1,
                                        endTimeCalendar.get(Calendar.DAY_OF_MONTH));
                            } else {

                                start = String.format(ResUtils.getString(R.string.year_month_day_hms_format),
                                        calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH)+1,
                                        calendar.get(Calendar.DAY_OF_MONTH),
                                        calendar.get(Calendar.HOUR_OF_DAY),
                                        calendar.get(Calendar.MINUTE));
                                end = String.format(ResUtils.getString(R.string.year_month_day_hms_format),
                                        endTimeCalendar.get(Calendar.YEAR),
                                        endTimeCalendar.get(Calendar.MONTH)+1,
                                        endTimeCalendar.get(Calendar.DAY_OF_MONTH),
                                        endTimeCalendar.get(Calendar.HOUR_OF_DAY),
                                        endTimeCalendar.get(Calendar.MINUTE));
                                timeStrs[0] = start + "-" + end;

                            }
                            start = start + " - " + end;
                        }
                    }
                }
                // Slot 0 is always set here from start, whichever period branch ran.
                timeStrs[0] = start;
            }



        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        // Joins the slots with exactly three spaces whatever is empty. A date with only a weekday
        // becomes the date, a space, the weekday and two trailing spaces.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < timeStrs.length; i++) {
            String timeStr = timeStrs[i];
            if(!TextUtils.isEmpty(timeStr)){
                sb.append(timeStr);
            }
            if(i < 3){
                sb.append(" ");
            }
        }
        return sb.toString();
    }


    /**
     * Counts calendar days from star to end, ignoring the time of day, and returns a negative
     * value when star is later. The arguments are swapped so the count always runs forward, then
     * the sign is applied. Across years, the full-year lengths from startYear up to endYear - 1
     * are summed, and the difference of day-of-year values is added. Example: 2023-12-31 (day 365)
     * to 2024-01-01 (day 1) gives 365 + (1 - 365) = 1. The reverse order gives -1.
     */
    public static int distanceOfDays(Calendar star, Calendar end) {
        int result = 0;
        boolean negtiveFlag = false;
        if (star.compareTo(end) > 0) {
            Calendar temp = star;
            star = end;
            end = temp;
            negtiveFlag = !negtiveFlag;
        }
        int startDayOfTheYear = star.get(Calendar.DAY_OF_YEAR);
        int endDayOfTheYear = end.get(Calendar.DAY_OF_YEAR);
        int startYear = star.get(Calendar.YEAR);
        int endYear = end.get(Calendar.YEAR);
        if (startYear != endYear) {
            for (int year = startYear; year < endYear; year++) {
                // The same leap rule as isLeap, applied to each year passed over.
                if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                    result += 366;
                } else {
                    result += 365;
                }
            }
            return (result + (endDayOfTheYear - startDayOfTheYear)) * (negtiveFlag ? -1 : 1);
        } else {
            return (endDayOfTheYear - startDayOfTheYear) * (negtiveFlag ? -1 : 1);
        }
    }

    /**
     * Checks only that start is at 00:00 and end at 23:59; seconds and the dates themselves are
     * not compared. So 2024-05-01 00:00 to 2024-05-03 23:59 returns true.
     */
    public static boolean isWholeDay(Calendar start, Calendar end) {
        return (start.get(Calendar.MINUTE) == 0) && (start.get(Calendar.HOUR_OF_DAY) == 0) && (end.get(Calendar.HOUR_OF_DAY) == 23) && (end.get(Calendar.MINUTE) == 59);
    }

    /**
     * Fractional hours from start to end, negative when end is earlier; 90 minutes gives 1.5.
     */
    public static float distanceOfHours(Date start, Date end) {
        float result = 0;

        result = (end.getTime() - start.getTime()) / (1000.0f * 60 * 60);

        return result;
    }

    /**
     * Fractional minutes from start to end; 90 seconds gives 1.5.
     */
    public static float distanceOfMinutes(Date start, Date end) {
        float result = 0;

        result = (end.getTime() - start.getTime()) / (1000.0f * 60);

        return result;
    }

    /**
     * As with the isEmpty(end) checks in the other formatters, a null or empty end time does not
     * count as a period here.
     */
    public static boolean isPeriod(ActivityTimeInfo activityTimeInfo){
        return !TextUtils.isEmpty(activityTimeInfo.getStartTime()) && !TextUtils.isEmpty(activityTimeInfo.getEndTime()) && !(activityTimeInfo.getStartTime().equals(activityTimeInfo.getEndTime()));

    }

    /**
     * Fills the same three slots as getFeedShowTime, but treats the entry as a period when
     * isPeriod says so. An empty start fails parsing first and returns null.
     */
    public static String[] formatFeedTime(ActivityTimeInfo activityTimeInfo){
        String[] timeStrs = new String[3];

        try {
            Date date = SDF_FULL.parse(activityTimeInfo.getStartTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Calendar curCalendar = Calendar.getInstance();


            if(isPeriod(activityTimeInfo)){
                Date endDate = SDF_FULL.parse(activityTimeInfo.getEndTime());
                Calendar endTimeCalendar = Calendar.getInstance();
                endTimeCalendar.setTime(endDate);
                String start = "";
                String end = "";

                // A running period is shown from now instead of its original start, as in
                // getChannelFeedShowTime.
                if(calendar.before(curCalendar) && endTimeCalendar.after(curCalendar)){
                    calendar = curCalendar;
                }
                if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_YEAR)){
                    end = end + endTimeCalendar.get(Calendar.YEAR);
                    start = start + calendar.get(Calendar.YEAR);
                    start = start + " - " + end + "年";
                } else {


                    // Both ends in the current year give the short month or month/day range joined
                    // by "-". Otherwise full forms are joined by " - ".
                    if(curCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                            && curCalendar.get(Calendar.YEAR) == endTimeCalendar.get(Calendar.YEAR)){
                        if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)){
                            start = String.format(ResUtils.getString(R.string.month_month_format),
                                    calendar.get(Calendar.MONTH) + 1,
                                    endTimeCalendar.get(Calendar.MONTH) + 1);
                        } else {
                            start = String.format(ResUtils.getString(R.string.month_day_format),
                                    calendar.get(Calendar.MONTH) + 1,
                                    calendar.get(Calendar.DAY_OF_MONTH));
                            end = String.format(ResUtils.getString(R.string.month_day_format),
                                    endTimeCalendar.get(Calendar.MONTH) + 1,
                                    endTimeCalendar.get(Calendar.DAY_OF_MONTH));
                            start = start + "-" +end;
                        }

                    } else {
                        if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)){
                            start = String.format(ResUtils.getString(R.string.year_month_format2),
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH)+1);
                            end = String.format(ResUtils.getString(R.string.year_month_format2),
                                    endTimeCalendar.get(Calendar.YEAR),
                                    endTimeCalendar.get(Calendar.MONTH)+1);
                        }else{
                            start = String.format(ResUtils.getString(R.string.year_month_day_format2),
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH)+1,
                                    calendar.get(Calendar.DAY_OF_MONTH));
                            end = String.format(ResUtils.getString(R.string.year_month_day_format2),
                                    endTimeCalendar.get(Calendar.YEAR),
                                    endTimeCalendar.get(Calendar.MONTH)+1,
                                    endTimeCalendar.get(Calendar.DAY_OF_MONTH));
                        }
                        start = start + " - " + end;
                    }
                }
                timeStrs[0] = start;
            } else {
                // For a single date, the year is shown only when it differs from the current year.
                // Weekday and time follow the same rules as getFeedShowTime.
                String timeStr = "";
                if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_YEAR)) {
                    timeStr = String.format(ResUtils.getString(R.string.year_format),
                            calendar.get(Calendar.YEAR));
                } else if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)) {
                    if(curCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)){
                        timeStr = String.format(ResUtils.getString(R.string.year_month_format1),
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH)+1);
                    } else {
                        timeStr = String.format(ResUtils.getString(R.string.month_format1),
                                calendar.get(Calendar.MONTH) + 1);
                    }
                } else {

                    if(curCalendar.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)){
                        timeStr = String.format(ResUtils.getString(R.string.year_month_day_format2),
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH)+1,
                                calendar.get(Calendar.DAY_OF_MONTH));
                    }else{
                        timeStr= String.format(ResUtils.getString(R.string.month_day_format),
                                calendar.get(Calendar.MONTH)+1,
                                calendar.get(Calendar.DAY_OF_MONTH));
                    }
                    String weekday = ResUtils.getArrayString(R.array.week_cn_name_short)[calendar.get(Calendar.DAY_OF_WEEK) - 1];

                    timeStrs[1] = weekday;
                    if(activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MINUTE)){
                        String timeStr1 = String.format(ResUtils.getString(R.string.hour_min),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
                        timeStrs[2] = timeStr1;
                    }

                }

                timeStrs[0] = timeStr;
            }



        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return timeStrs;
    }

    /**
     * Formats the start time like getFeedShowTime, but always includes the year. YEAR accuracy
     * gives the bare year number. Returns null on a parse failure.
     */
    public static String[] getGamePublishTime(ActivityTimeInfo activityTimeInfo) {
        String[] timeStrs = new String[3];

        try {
            Date date = SDF_FULL.parse(activityTimeInfo.getStartTime());
            if(date == null){
                return timeStrs;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            Calendar curCalendar = Calendar.getInstance();
            String timeStr = "";
            if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_YEAR)) {
                timeStr = calendar.get(Calendar.YEAR) + "";
            } else if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MONTH)) {
                timeStr = String.format(ResUtils.getString(R.string.year_month_format2),
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1);
            } else {

                timeStr = String.format(ResUtils.getString(R.string.year_month_day_format2),
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH));

                String weekday = ResUtils.getArrayString(R.array.week_cn_name_short)[calendar.get(Calendar.DAY_OF_WEEK) - 1];

                timeStrs[1] = weekday;
                if (activityTimeInfo.getAccuracy().equalsIgnoreCase(TIME_MODE_MINUTE)) {
                    String timeStr1 = String.format(ResUtils.getString(R.string.hour_min), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                    timeStrs[2] = timeStr1;
                }

            }

            timeStrs[0] = timeStr;

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return timeStrs;
    }

    /**
     * Parses a full timestamp and returns its prefixed lunar label, or "" if parsing fails.
     */
    public static String strToLunarDateStr(String timeStr){
        try {
            Date date = SDF_FULL.parse(timeStr);
            return dateToLunarDateStr(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Converts the date's local year, month and day to a lunar date. Element 1 is a 1-based index
     * into lunar_months, element 2 a 1-based index into lunar_str, and element 3 a leap flag.
     * Returns "" when the conversion yields null. The chinese_lunar_calendar string is put in
     * front.
     */
    public static String dateToLunarDateStr(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int[] lunar = LunarUtil.solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
        if(lunar == null){
            return "";
        }
        //判断是否是闰月，例如7月。如果是则在lunaryear后显示“闰”字；
        String leapMonth = lunar[3] > 0 ? "闰" : "";
        String lunarMonth = ResUtils.getArrayString(R.array.lunar_months)[lunar[1] - 1];
        //月份和日期汉字大写转化
        String lunarDays = ResUtils.getArrayString(R.array.lunar_str)[lunar[2] - 1];

        return  new StringBuilder().append(ResUtils.getString(R.string.chinese_lunar_calendar))
                .append(leapMonth).append(lunarMonth).append(lunarDays).toString();
    }

    /**
     * Same conversion as dateToLunarDateStr, without the leading chinese_lunar_calendar text.
     * getFeedDetailShowTime uses it for its fourth slot.
     */
    public static String dateToLunarDateStr1(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int[] lunar = LunarUtil.solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
        if(lunar == null){
            return "";
        }
        //判断是否是闰月，例如7月。如果是则在lunaryear后显示“闰”字；
        String leapMonth = lunar[3] > 0 ? "闰" : "";
        String lunarMonth = ResUtils.getArrayString(R.array.lunar_months)[lunar[1] - 1];
        //月份和日期汉字大写转化
        String lunarDays = ResUtils.getArrayString(R.array.lunar_str)[lunar[2] - 1];

        return  new StringBuilder().append(leapMonth).append(lunarMonth).append(lunarDays).toString();
    }

    /**
     * Month and day of the given millis, filled into date_format_short.
     */
    public static String timeMillisToString(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return String.format(ResUtils.getString(R.string.date_format_short), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Shows the today text only when year, month and day all match the current date, so the same
     * day in another year gets the short month/day form.
     */
    public static String timeMillisToDateString(long timeMillis) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();

        if ((target.get(Calendar.YEAR) == today.get(Calendar.YEAR))
                && (target.get(Calendar.MONTH) == today.get(Calendar.MONTH))
                && (target.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH))) {
            return ResUtils.getString(R.string.today);
        }
        return String.format(ResUtils.getString(R.string.date_format_short_short), target.get(Calendar.MONTH) + 1, target.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Both times must be non-empty, although only the start is compared. A start later today is
     * excluded because whole calendar days are compared. Returns false on parse failure.
     */
    public static boolean afterToday(ActivityTimeInfo activityTimeInfo){
        if(activityTimeInfo != null && !TextUtils.isEmpty(activityTimeInfo.getStartTime())
                && !TextUtils.isEmpty(activityTimeInfo.getEndTime())){
            try {
                Date date = SDF_FULL.parse(activityTimeInfo.getStartTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                Calendar curCalendar = Calendar.getInstance();
                // distanceOfDays(now, start) is positive only when the start falls on a later
                // calendar day. A start tomorrow at 00:30 gives 1 and returns true.
                return distanceOfDays(curCalendar, calendar) > 0;
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same test as afterToday, but measured against the supplied millis instead of the current
     * time.
     */
    public static boolean afterDate(ActivityTimeInfo activityTimeInfo, long date){
        if(activityTimeInfo != null && !TextUtils.isEmpty(activityTimeInfo.getStartTime())
                && !TextUtils.isEmpty(activityTimeInfo.getEndTime())){
            try {
                Date date1 = SDF_FULL.parse(activityTimeInfo.getStartTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                Calendar curCalendar = Calendar.getInstance();
                curCalendar.setTimeInMillis(date);
                return distanceOfDays(curCalendar, calendar) > 0;
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The month is 1-based. clear() zeroes seconds and milliseconds, so (2024, 5, 1, 9, 30) gives
     * 2024-05-01 09:30:00.000 local time.
     */
    public static long getTimeFromWheel(int year, int month, int day, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * Places the month and day at local midnight in the current year, because the YEAR set from
     * year is replaced before any time is computed. If that moment is already past, it moves one
     * year ahead. On 2024-06-10 at 14:00, June 10 gives 2025-06-10, since today's midnight is
     * earlier than now. February 29 in a non-leap current year rolls to March 1.
     */
    public static long getFutureTimeFromWheel(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        Calendar currentCalendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));
        if (calendar.getTimeInMillis() < currentCalendar.getTimeInMillis()) {
            calendar.add(Calendar.YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Picks one unit pair by remaining time. A day or more shows whole days only. An hour or more
     * shows hours and minutes. Any positive remainder shows minutes and seconds. Zero or less
     * gives "". For example, 5,400,000 ms gives 1小时30分钟. The int products such as 86,400,000 fit
     * in int. A parse failure falls through to the error text at the end.
     */
    public static String getCountDownTime(String startTime) {
        try {
            Date startDate = SDF_FULL.parse(startTime);
            if(startDate != null){
                long curMillis = System.currentTimeMillis();
                long distanceMillis = startDate.getTime() - curMillis;
                if(distanceMillis >= 24 * 3600 * 1000){
                    return (distanceMillis / (24 * 3600 * 1000)) + "天";
                } else if(distanceMillis >= 3600 * 1000){
                    return (distanceMillis / (3600 * 1000)) + "小时" + (distanceMillis % (3600 * 1000)) / (60 * 1000) + "分钟";
                } else if(distanceMillis > 0){
                    return (distanceMillis / (60 * 1000)) + "分钟" + (distanceMillis % (60 * 1000)) / 1000 + "秒";
                } else {
                    return "";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "时间格式错误";
    }

    /**
     * Countdown layouts: hours, minutes and seconds, with a day-count prefix used when at least
     * one whole day remains.
     */
    static final String COUNT_DOWN_FORMAT ="%02d:%02d:%02d";
    static final String COUNT_DOWN_FORMAT1 ="%d天%02d:%02d:%02d";
    /**
     * starTime is epoch millis. Hours are taken modulo one day, so days are not counted twice. For
     * example, 93,784,000 ms remaining gives 1 day, 2 hours, 3 minutes and 4 seconds, which
     * formats as 1天02:03:04.
     */
    public static String formatCountDownTime(long starTime){
        long distanceMillis = starTime - System.currentTimeMillis();
        // A non-positive starTime, or a start that has already passed, yields "00:00:00".
        if(starTime > 0 && distanceMillis > 0){
            int day = 0;
            if(distanceMillis >= 24 * 3600 * 1000){
                day = (int) (distanceMillis / (24 * 3600 * 1000));
            }

            long hour = distanceMillis % (24 * 3600 * 1000) / (3600 * 1000);
            long minute = distanceMillis % (3600 * 1000) / (60 * 1000);
            long second = distanceMillis % (60 * 1000) / (1000);
            if(day > 0){
                return String.format(COUNT_DOWN_FORMAT1, day, hour, minute, second);
            } else {
                return String.format(COUNT_DOWN_FORMAT, hour, minute, second);
            }
        }

        return "00:00:00";
    }

    /**
     * Returns true when time1 is at or before time2, so equal times give true. It returns false
     * when time1 is later or when either string fails to parse.
     */
    public static boolean compareStringTime(String time1, String time2){
        try {
            Date date1 = SDF_FULL.parse(time1);
            Date date2 = SDF_FULL.parse(time2);
            return date1.getTime() <= date2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

}
