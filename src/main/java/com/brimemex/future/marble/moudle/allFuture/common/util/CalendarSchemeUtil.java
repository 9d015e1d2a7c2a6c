/*
 * Turns a CalendarItem's "yyyy-MM-dd" date into a calendar-view day carrying a scheme label and
 * color. Date type 1 gets the grey work label, type 3 gets the red holiday label, and any other
 * type gets color 0 and null text. Every call reuses the shared static formatter and Calendar.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CalendarItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarSchemeUtil {
    private static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
    private static Calendar CALENDAR = Calendar.getInstance();

    /**
     * Throws ParseException when the date string does not parse with the yyyy-MM-dd pattern.
     */
    public static com.haibin.calendarview.Calendar parseCalendarItem(CalendarItem dataBean) throws ParseException {
        Date date = SDF.parse(dataBean.getDateStr());
        CALENDAR.setTime(date);
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(CALENDAR.get(Calendar.YEAR));
        // java.util.Calendar months start at 0, so 1 is added to give the view's 1-based month.
        calendar.setMonth(CALENDAR.get(Calendar.MONTH) + 1);
        calendar.setDay(CALENDAR.get(Calendar.DAY_OF_MONTH));

        int mTextColor = 0;
        String mText = null;


        if (dataBean.getDateType() == 1) {
            mTextColor = ResUtils.getColor(R.color.color_666666);
            mText = ResUtils.getString(R.string.calendar_scheme_work);
        } else if (dataBean.getDateType() == 3) {
            mTextColor = ResUtils.getColor(R.color.color_FF4555);
            mText = ResUtils.getString(R.string.calendar_scheme_holiday);
        }
        calendar.setSchemeColor(mTextColor);
        calendar.setScheme(mText);
        return calendar;
    }
}
