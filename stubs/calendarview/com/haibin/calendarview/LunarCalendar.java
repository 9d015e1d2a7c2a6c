/*
 * Stand-in for the CalendarView library of huanghaibin (com.haibin.calendarview), which no
 * registry serves: the members this app and its own files in this package call, written from
 * those callers.
 */
package com.haibin.calendarview;

/** Gives a day its lunar name: the month's name on its first day, else the day's name. */
public final class LunarCalendar {

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    private LunarCalendar() {
    }

    public static void setupLunarCalendar(Calendar calendar) {
        if (!calendar.isAvailable()) {
            return;
        }
        int[] lunar = LunarUtil.solarToLunar(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        calendar.setLunar(lunar[2] == 1 ? (lunar[3] == 1 ? "闰" : "") + MONTHS[lunar[1] - 1] : DAYS[lunar[2] - 1]);
        calendar.setWeek(CalendarUtil.getWeekOfDay(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
    }
}
