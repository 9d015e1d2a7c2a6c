/*
 * Holds a calendar accuracy string and a channel code, and checks the accuracy against one of five
 * string constants. The StringDef lets lint flag arguments to isAccuracy that are not one of those
 * constants.
 */
package com.brimemex.future.marble.moudle.allFuture.map.vm.bean;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CalendarAccuracy {

    /**
     * Source retention only: the check exists at build time, not at run time.
     */
    @StringDef({ACCURACY_DAY, ACCURACY_YEAR, ACCURACY_YEAR_LONG, ACCURACY_MONTH, ACCURACY_MINUTE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccuracyMode {
    }

    public static final String ACCURACY_DAY = "DAY";
    public static final String ACCURACY_YEAR = "YEAR";
    public static final String ACCURACY_YEAR_LONG = "YEAR_LONG";
    public static final String ACCURACY_MONTH = "MONTH";
    public static final String ACCURACY_MINUTE = "MINUTE";

    private String calendarAccuracy;
    private String channelCode;

    public String getCalendarAccuracy() {
        return calendarAccuracy;
    }

    public void setCalendarAccuracy(String calendarAccuracy) {
        this.calendarAccuracy = calendarAccuracy;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * The comparison ignores case, so "day" matches ACCURACY_DAY; a null argument or a null stored
     * accuracy yields false.
     */
    public boolean isAccuracy(@AccuracyMode String accuracyMode) {
        return accuracyMode != null && accuracyMode.equalsIgnoreCase(calendarAccuracy);
    }
}
