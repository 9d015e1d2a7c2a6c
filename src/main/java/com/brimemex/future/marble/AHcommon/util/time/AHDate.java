/*
 * Holds a possibly partial date-time in which a zero month or day means unknown. It is parsed from
 * text, formatted through a letter-pattern template and ordered by a comparison that stops at
 * unknown parts. with() fills only year, month and day from the leading regex match; format()
 * substitutes each field into the template; compareTo() walks the fields from year to second
 * through the private helper. The node string carries a free-text note alongside the date and
 * plays no part in parsing, formatting or comparing.
 */
package com.brimemex.future.marble.AHcommon.util.time;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AHDate implements Serializable, Comparable<AHDate> {
    //^(-?\d{1,5})-?(\d{1,2})?-?(\d{1,2})?\s?(\d{1,2})?:?(\d{1,2})?:?(\d{1,2})?
    private static Pattern pattern = Pattern.compile("^(-?\\d{1,5})-?(\\d{1,2})?-?(\\d{1,2})?\\s?(\\d{1,2})?:?(\\d{1,2})?:?(\\d{1,2})?");
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * Free-text note attached to the date; AHDatePeriod fills it from the start or end note of an
     * AccuracyTime.
     */
    private String node;

    public AHDate() {

    }

    public AHDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public AHDate(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * A null or empty string gives an all-zero date. A missing month or day group makes parseInt
     * fail, and the caught exception leaves the later fields at zero. So "1990" yields year 1990
     * with month and day 0, while "-500-3-1" yields year -500, month 3, day 1. Hour, minute and
     * second are never parsed here.
     */
    public static AHDate with(String date) {
        AHDate AHDate = new AHDate();
        if (!TextUtils.isEmpty(date)) {
            try {
                Matcher matcher = pattern.matcher(date);
                if (matcher.find()) {
                    AHDate.year = Integer.parseInt(matcher.group(1));
                    AHDate.month = Integer.parseInt(matcher.group(2));
                    AHDate.day = Integer.parseInt(matcher.group(3));
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return AHDate;
    }

    public String format(String mode) {
        if (TextUtils.isEmpty(mode)) return null;
        // Uppercase M runs are the month and lowercase m runs the minute. The inserted digits
        // contain no letters, so later patterns never hit them. For 2020-05-07 08:09:10 the
        // default template gives "2020-05-07 08:09:10".
        return mode.replaceAll("[Yy]+", String.format("%04d", year))
                .replaceAll("M+", String.format("%02d", month))
                .replaceAll("[Dd]+", String.format("%02d", day))
                .replaceAll("[Hh]+", String.format("%02d", hour))
                .replaceAll("m+", String.format("%02d", minute))
                .replaceAll("[Ss]+", String.format("%02d", second));
    }

    public String format() {
        return format("yyyy-MM-DD HH:mm:SS");
    }

    @Override
    public int compareTo(AHDate o) {
        // Years are compared even when zero. A zero month or day on either side ends the
        // comparison as equal, so 1990-00-00 and 1990-05-12 compare as 0. Hour, minute and second
        // break ties only when both dates have a month and a day, and they treat zero as an
        // ordinary value.
        int compare = compareTo(year, o.year, true);
        if (compare != 0) return compare;

        compare = compareTo(month, o.month, false);
        if (compare == Integer.MIN_VALUE) return 0;
        if (compare != 0) return compare;

        compare = compareTo(day, o.day, false);
        if (compare == Integer.MIN_VALUE) return 0;
        if (compare != 0) return compare;

        compare = compareTo(hour, o.hour, true);
        if (compare != 0) return compare;

        compare = compareTo(minute, o.minute, true);
        if (compare != 0) return compare;

        compare = compareTo(second, o.second, true);
        if (compare != 0) return compare;

        return 0;
    }

    // Returns Integer.MIN_VALUE when zero values must not be compared and either value is zero (unknown)
    private int compareTo(int a, int b, boolean isBce) {
        if (!isBce && (a == 0 || b == 0)) return Integer.MIN_VALUE;
        if (a == b) return 0;
        return a > b ? 1 : -1;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }
}
