/*
 * Stand-in for the CalendarView library of huanghaibin (com.haibin.calendarview), which no
 * registry serves: the members this app and its own files in this package call, written from
 * those callers.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The row of weekday names over the month views; a subclass may bring its own layout. */
public class WeekBar extends LinearLayout {

    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    protected CalendarViewDelegate mDelegate;

    public WeekBar(Context context) {
        super(context);
        if (getClass() == WeekBar.class) {
            for (int i = 0; i < 7; i++) {
                TextView name = new TextView(context);
                name.setGravity(Gravity.CENTER);
                name.setTextColor(0xFF666666);
                name.setPadding(0, 16, 0, 16);
                addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    void setup(CalendarViewDelegate delegate) {
        mDelegate = delegate;
    }

    /** The selected day changed. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** The week now starts with weekStart (1 Sunday, 2 Monday, 7 Saturday). */
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount() && i < 7; i++) {
            if (getChildAt(i) instanceof TextView) {
                int index = weekStart == 2 ? (i + 1) % 7 : weekStart == 7 ? (i + 6) % 7 : i;
                ((TextView) getChildAt(i)).setText(NAMES[index]);
            }
        }
    }

    /** The column of calendar's weekday in a week starting with weekStart. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        int week = CalendarUtil.getWeekOfDay(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        if (weekStart == 2) {
            return (week + 6) % 7;
        }
        if (weekStart == 7) {
            return (week + 1) % 7;
        }
        return week;
    }
}
