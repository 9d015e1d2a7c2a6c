package com.brimemex.future.marble.moudle.allFuture.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The device calendar is a small SQLite-backed provider registered under the calendar authority,
 * so the util's own selections run for real.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarProviderUtilTest {

    public static class DeviceCalendar extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT, account_name TEXT, account_type TEXT,"
                    + " calendar_displayName TEXT, visible INTEGER, calendar_color INTEGER, calendar_access_level INTEGER,"
                    + " sync_events INTEGER, calendar_timezone TEXT, ownerAccount TEXT, canOrganizerRespond INTEGER)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, description TEXT, calendar_id INTEGER,"
                    + " dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT, allDay INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("instances")) {
                return db.rawQuery("SELECT *, _id AS event_id FROM events WHERE dtstart >= ? AND dtstart <= ?",
                        new String[]{path.get(2), path.get(3)});
            }
            if (path.get(0).equals("calendars") && uri.getQueryParameter("account_name") != null) {
                selection = "account_name = ? AND account_type = ?";
                args = new String[]{uri.getQueryParameter("account_name"), uri.getQueryParameter("account_type")};
            }
            if (path.size() > 1) {
                selection = "_id = ?";
                args = new String[]{path.get(1)};
            }
            return db.query(path.get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(uri.getPathSegments().get(0), null, values);
            return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<String> path = uri.getPathSegments();
            if (path.size() > 1) {
                return db.delete(path.get(0), "_id = ?", new String[]{path.get(1)});
            }
            return db.delete(path.get(0), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        int count(String table) {
            try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
                c.moveToFirst();
                return c.getInt(0);
            }
        }
    }

    private Context context;
    private DeviceCalendar calendar;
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

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        calendar = Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
    }

    @Test
    public void remindersGoIntoOneAppCalendarAndOneEventPerTime() {
        long start = System.currentTimeMillis() + 3_600_000L;
        CalendarProviderUtil.addCalendarEventRemind(context, "音乐节", "草莓音乐节", start, start + 7_200_000L, 15, listener);
        CalendarProviderUtil.addCalendarEventRemind(context, "音乐节", "草莓音乐节", start, start + 7_200_000L, 60, listener);
        assertEquals(1, calendar.count("calendars"));
        assertEquals(1, calendar.count("events"));
        assertEquals(2, calendar.count("reminders"));

        CalendarProviderUtil.deleteCalendarEventRemind(context, "音乐节", "别的描述", start, listener);
        assertEquals(1, calendar.count("events"));
        CalendarProviderUtil.deleteCalendarEventRemind(context, "音乐节", "草莓音乐节", start, listener);
        assertEquals(0, calendar.count("events"));
        assertEquals(List.of("ok", "ok", "ok"), outcomes);
    }

    @Test
    public void otherCalendarsEventsInTheNextMonthBecomeSystemReminds() {
        long inTwoDays = System.currentTimeMillis() + 2 * 86_400_000L;
        calendar.db.execSQL("INSERT INTO events (_id, title, calendar_id, dtstart, dtend, allDay) VALUES (7, '生日', 99, ?, ?, 1)",
                new Object[]{inTwoDays, inTwoDays + 86_400_000L});
        calendar.db.execSQL("INSERT INTO events (_id, title, calendar_id, dtstart, dtend) VALUES (8, '明年', 99, ?, ?)",
                new Object[]{inTwoDays + 300 * 86_400_000L, inTwoDays + 301 * 86_400_000L});

        List<RemindBean> reminds = CalendarProviderUtil.queryOtherCalendarEvent(context);

        assertEquals(1, reminds.size());
        RemindBean remind = reminds.get(0);
        assertTrue(remind.isFromSystem());
        assertEquals(99, remind.getCalendarId());
        assertEquals("DAY", remind.getActivityTime().getAccuracy());
        assertTrue(remind.getActivityTime().getStartTime().endsWith("00:00:00"));
        assertTrue(remind.getActivityTime().getEndTime().endsWith("23:59:59"));
    }
}
