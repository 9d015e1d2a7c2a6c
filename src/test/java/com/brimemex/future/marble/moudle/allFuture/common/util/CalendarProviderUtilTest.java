/*
 * Runs CalendarProviderUtil's add, delete and query calls against a CalendarProvider registered
 * under the com.android.calendar authority, then counts the rows of its calendars, events and
 * reminders tables through the content resolver. setUp must register the provider before any test
 * touches the resolver, since both count and event go through it. The shared listener records each
 * callback in outcomes, "ok" for success and the status name for failure, so one assertEquals on
 * the list checks the reported results in order. event writes rows into calendar 99, which
 * queryOtherCalendarEvent is expected to return as system reminds.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.RuntimeEnvironment;

import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import devicecalendar.CalendarProvider;

/**
 * The device calendar (the stand-in provider) registered under the calendar authority, so the
 * util's own selections run for real.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarProviderUtilTest {

    private Context context;
    /**
     * Filled in call order by the listener; JUnit builds a new test instance for each test method,
     * so every test starts with an empty list.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final CalendarProviderUtil.onCalendarRemindListener listener = new CalendarProviderUtil.onCalendarRemindListener() {
        @Override
        public void onFailed(Status status) {
            outcomes.add(status.name());
        }

        @Override
        public void onSuccess() {
            outcomes.add("ok");
        }
    };

    private int count(String table) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/" + table), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** An event of another calendar of the device. */
    private void event(String title, long start, int allDay) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        // The tests expect queryOtherCalendarEvent to report this id as the remind's calendar id,
        // apart from the calendar the util adds for its own reminders.
        values.put(CalendarContract.Events.CALENDAR_ID, 99);
        values.put(CalendarContract.Events.DTSTART, start);
        // Each event ends one day, 86,400,000 ms, after its start.
        values.put(CalendarContract.Events.DTEND, start + 86_400_000L);
        values.put(CalendarContract.Events.ALL_DAY, allDay);
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Without this registration, resolver calls to the com.android.calendar authority would
        // find no provider.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    @Test
    public void remindersGoIntoOneAppCalendarAndOneEventPerTime() {
        // One hour ahead, so the event lies in the future.
        long start = System.currentTimeMillis() + 3_600_000L;
        CalendarProviderUtil.addCalendarEventRemind(context, "音乐节", "草莓音乐节", start, start + 7_200_000L, 15, listener);
        // This call repeats the one above except for the reminder minutes, 15 then 60. The counts
        // below expect it to reuse the calendar and the event and add only a reminder, giving 1
        // calendar, 1 event and 2 reminders.
        CalendarProviderUtil.addCalendarEventRemind(context, "音乐节", "草莓音乐节", start, start + 7_200_000L, 60, listener);
        assertEquals(1, count("calendars"));
        assertEquals(1, count("events"));
        assertEquals(2, count("reminders"));

        // The description differs from the stored event's, so the event must survive this delete.
        CalendarProviderUtil.deleteCalendarEventRemind(context, "音乐节", "别的描述", start, listener);
        assertEquals(1, count("events"));
        CalendarProviderUtil.deleteCalendarEventRemind(context, "音乐节", "草莓音乐节", start, listener);
        assertEquals(0, count("events"));
        // Four util calls produce only three entries, so one of the calls reaches neither
        // onSuccess nor onFailed.
        assertEquals(List.of("ok", "ok", "ok"), outcomes);
    }

    @Test
    public void otherCalendarsEventsInTheNextMonthBecomeSystemReminds() {
        // Two days ahead lies within the coming month. The second event, 302 days ahead, lies
        // outside it, so exactly one remind comes back.
        long inTwoDays = System.currentTimeMillis() + 2 * 86_400_000L;
        // allDay 1: the remind is expected at DAY accuracy, spanning 00:00:00 to 23:59:59 of its
        // day.
        event("生日", inTwoDays, 1);
        event("明年", inTwoDays + 300 * 86_400_000L, 0);

        List<RemindBean> reminds = CalendarProviderUtil.queryOtherCalendarEvent(context);

        assertEquals(1, reminds.size());
        RemindBean remind = reminds.get(0);
        assertTrue(remind.isFromSystem());
        assertEquals(99, remind.getCalendarId());
        assertEquals("DAY", remind.getActivityTime().getAccuracy());
        assertTrue(remind.getActivityTime().getStartTime().endsWith("00:00:00"));
        assertTrue(remind.getActivityTime().getEndTime().endsWith("23:59:59"));
    }

    @Test
    public void eachEventGetsItsOwnRowAndTheAppsOwnAreNoSystemReminds() {
        long inTwoDays = System.currentTimeMillis() + 2 * 86_400_000L;
        CalendarProviderUtil.addCalendarEventRemind(context, "音乐节", "草莓音乐节", inTwoDays, inTwoDays + 7_200_000L, 15, listener);
        CalendarProviderUtil.addCalendarEventRemind(context, "话剧", "年度话剧", inTwoDays + 86_400_000L, inTwoDays + 93_600_000L, 15, listener);
        assertEquals(List.of("ok", "ok"), outcomes);
        assertEquals(2, count("events"));
        // Both events fall two and three days ahead, inside the window. None come back, because
        // they sit in the calendar the util created rather than in another calendar of the device.
        assertEquals(0, CalendarProviderUtil.queryOtherCalendarEvent(context).size());
    }
}
