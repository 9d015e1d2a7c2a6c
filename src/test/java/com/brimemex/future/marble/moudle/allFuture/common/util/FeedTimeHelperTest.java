/*
 * Checks how FeedTimeHelper reads an ActivityTimeInfo. It covers which calendar fields an accuracy
 * makes known, and the text buildFull gives for near times and year-round items. point builds an
 * info whose start and end are the same instant, formatted by TimeUtils.millisToString, so each
 * case differs only in its accuracy or in how far that instant lies from now.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FeedTimeHelperTest {

    /**
     * Start and end share one string, so a case depends on the accuracy and the instant alone.
     */
    private static ActivityTimeInfo point(Calendar start, String accuracy) {
        ActivityTimeInfo info = new ActivityTimeInfo();
        info.setAccuracy(accuracy);
        info.setStartTime(TimeUtils.millisToString(start.getTimeInMillis()));
        info.setEndTime(info.getStartTime());
        return info;
    }

    @Test
    public void accuracyRanksDecideWhichFieldsAreKnown() {
        Calendar start = Calendar.getInstance();
        // Calendar months are zero-based, so MAY is 4. The expected START_MONTH of 5 means
        // getFiled reports months one-based.
        start.set(2030, Calendar.MAY, 20, 19, 30, 0);
        ActivityTimeInfo month = point(start, "MONTH");
        assertTrue(FeedTimeHelperKt.containAccuracy(month, "YEAR"));
        assertFalse(FeedTimeHelperKt.containAccuracy(month, "DAY"));
        // At MONTH accuracy, YEAR and UNKNOWN are expected to count as contained, while the finer
        // DAY is not.
        assertTrue(FeedTimeHelperKt.containAccuracy(month, "UNKNOWN"));
        assertEquals(Integer.valueOf(5), FeedTimeHelper.getFiled(month, FeedTimeHelper.START_MONTH));
        // At MONTH accuracy the day is not known, so getFiled gives null instead of 20.
        assertNull(FeedTimeHelper.getFiled(month, FeedTimeHelper.START_DAY));
        assertEquals(Integer.valueOf(19), FeedTimeHelper.getFiled(point(start, "MINUTE"), FeedTimeHelper.START_HOUR));
    }

    @Test
    public void nearTimesReadAsCountdownTomorrowOrYearRound() {
        Calendar soon = Calendar.getInstance();
        // 150 minutes ahead: the expected text counts whole hours only (2, not 2.5), then gives
        // the HH:mm of that time.
        soon.add(Calendar.MINUTE, 150);
        String hm = String.format("%02d:%02d", soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        assertEquals("2小时后 " + hm, new FeedTimeHelper(point(soon, "MINUTE"), true, 0).buildFull().trim());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Setting noon keeps the instant inside tomorrow whatever the current time. The weekday
        // array is indexed by DAY_OF_WEEK minus 1 because Calendar numbers Sunday as 1.
        tomorrow.set(Calendar.HOUR_OF_DAY, 12);
        String week = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[tomorrow.get(Calendar.DAY_OF_WEEK) - 1];
        assertEquals("明天  · " + week, new FeedTimeHelper(point(tomorrow, "DAY"), true, 0).buildFull().trim());

        ActivityTimeInfo yearRound = point(tomorrow, "YEAR_LONG");
        assertEquals("全年开放", new FeedTimeHelper(yearRound, true, 0).buildFull().trim());
        // Once set, timeDesc replaces the default year-round text. Its surrounding spaces
        // disappear through the trim() on the result.
        yearRound.setTimeDesc(" 每周一闭馆 ");
        assertEquals("每周一闭馆", new FeedTimeHelper(yearRound, true, 0).buildFull().trim());
    }
}
