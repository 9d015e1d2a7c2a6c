/*
 * Stores and reads reminders through the Android calendar provider, using one local calendar that
 * belongs to this app's own account. The public add methods first call
 * checkAndAddCalendarAccounts, which finds that calendar or creates it. They then write an event
 * row and attach reminder rows that point to the event id. Results go back through
 * onCalendarRemindListener, with a Status naming the stage that failed. The RemindBean overload
 * and the explicit-id overload delete any event under the given id before inserting it again with
 * that id. queryOtherCalendarEvent turns the next 30 days of events from other calendars into
 * RemindBean objects. Every method shares the three content URIs that the static initializer picks
 * once.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.brimemex.dls.marble.config.AppConfigManager;
import com.brimemex.dls.marble.config.NetAppConfig;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean;
import com.brimemex.future.marble.moudle.allFuture.remind.RemindAlert;
import com.brimemex.future.marble.moudle.allFuture.remind.RemindAlertHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarProviderUtil {
    /**
     * The account name and type identify the app's calendar: both the lookup and the insert filter
     * on them, so changing either makes the old calendar unfindable and a new one is created.
     */
    private static String CALENDARS_ACCOUNT_NAME = "reminder@calendar.example";
    private static String CALENDARS_ACCOUNT_TYPE = "calendar.example";
    private static String CALENDARS_NAME = "AllFutureCalendar";
    private static String CALENDARS_DISPLAY_NAME = "@全未来提醒";

    /**
     * Stay empty until the static block below fills them; every provider call in this class parses
     * one of these three strings.
     */
    private static String calenderURL = "";
    private static String calenderEventURL = "";
    private static String calenderReminderURL = "";

    static {
        // FROYO and later use the com.android.calendar authority; older releases use the bare
        // calendar authority, with the same three tables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            calenderURL = "content://com.android.calendar/calendars";
            calenderEventURL = "content://com.android.calendar/events";
            calenderReminderURL = "content://com.android.calendar/reminders";
        } else {
            calenderURL = "content://calendar/calendars";
            calenderEventURL = "content://calendar/events";
            calenderReminderURL = "content://calendar/reminders";
        }
    }

    /**
     * 检查是否存在现有账户，不存在则添加，返回账户id，失败返回-1
     */
    private static int checkAndAddCalendarAccounts(Context context) {
        int oldId = checkCalendarAccounts(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccounts(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在现有账户，存在则返回账户id，否则返回-1
     */
    private static int checkCalendarAccounts(Context context) {
        int CALENDAR_EVENT_ID = -1;
        Cursor cursor = null;
        Uri calenderUri = Uri.parse(calenderURL);
        calenderUri = calenderUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE).build();
        ContentResolver contentResolver = context.getContentResolver();
        cursor = contentResolver.query(calenderUri, null, null, null,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " ASC ");

        if (null == cursor) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            return -1;
        }

        int count = cursor.getCount();

        // 存在现有账户，取最后一个账户的id返回
        try {
            if (count > 0) {
                // After the ascending sort, the last row is the calendar with the highest
                // CALENDAR_ACCESS_LEVEL for the account, so an owner-level calendar wins over any
                // lower-access one.
                cursor.moveToLast();
                int columnIndex = cursor.getColumnIndex(CalendarContract.Calendars._ID);
                CALENDAR_EVENT_ID = cursor.getInt(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return CALENDAR_EVENT_ID;
    }

    /**
     * 添加账户
     */
    private static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access level also makes this calendar sort last in checkCalendarAccounts, so it is
        // the one picked.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // The calendar's time zone is fixed to the device default at creation; later zone changes
        // do not update it.
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calenderURL);
        calendarUri = calendarUri
                .buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE).build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 添加日历事件
     */
    private static Uri insertCalendarEvent(Context context, long calId, String title, String description, long beginTime, long endTime) {
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Events.TITLE, title);
        value.put(CalendarContract.Events.DESCRIPTION, description);
        value.put(CalendarContract.Events.CALENDAR_ID, calId);
        value.put(CalendarContract.Events.DTSTART, beginTime);
        value.put(CalendarContract.Events.DTEND, endTime);
        // 是否有闹钟提醒
        value.put(CalendarContract.Events.HAS_ALARM, 1);
        // 时区
        value.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return context.getContentResolver().insert(Uri.parse(calenderEventURL), value);
    }

    /**
     * 添加日历事件
     */
    private static Uri insertCalendarEvent(Context context, long eventId, long calId, String title, String description, long beginTime, long endTime) {
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Events._ID, eventId);
        value.put(CalendarContract.Events.TITLE, title);
        value.put(CalendarContract.Events.DESCRIPTION, description);
        value.put(CalendarContract.Events.CALENDAR_ID, calId);
        value.put(CalendarContract.Events.DTSTART, beginTime);
        value.put(CalendarContract.Events.DTEND, endTime);
        // 是否有闹钟提醒
        value.put(CalendarContract.Events.HAS_ALARM, 1);
        // 时区
        value.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return context.getContentResolver().insert(Uri.parse(calenderEventURL), value);
    }

    /**
     * 查询日历事件
     */
    private static String queryCalendarEvent(Context context, long calId, long eventId) {
        Uri atomEventsUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        Cursor cursor = context.getContentResolver().query(atomEventsUri, null, null, null, null);
        if (cursor == null) {
            return "";
        }
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                String description = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                long eventCalendarId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
                long dstStart = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return "";
    }

    /**
     * Collects events from every calendar except the app's own whose start or end falls inside the
     * window from now to 30 days ahead. The account lookup may create the app calendar as a side
     * effect.
     */
    public static List<RemindBean> queryOtherCalendarEvent(Context context) {
        List<RemindBean> remindBeans = new ArrayList<>();
        int calendarId = checkAndAddCalendarAccounts(context);
        Calendar fromCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // DAY_OF_MONTH addition rolls into later months, so the 15th plus 30 lands in the
        // following month, not on a clamped day.
        endCalendar.add(Calendar.DAY_OF_MONTH, 30);
        Uri atomEventsUri = Uri.parse(calenderEventURL);


        // The placeholders stand for: not this calendar, AND (start strictly inside the window OR
        // end strictly inside it). An event that starts before now and ends after the window end
        // matches neither pair and is left out.
        String selection = "((" + CalendarContract.Events.CALENDAR_ID + " != ?)) AND (((("
                + CalendarContract.Events.DTSTART + " > ?)) AND (("
                + CalendarContract.Events.DTSTART + " < ?))) OR ((("
                + CalendarContract.Events.DTEND + " > ?)) AND (("
                + CalendarContract.Events.DTEND + " < ?))))";
        // Argument order must follow the placeholders: own calendar id, window start, window end,
        // window start, window end. If the account lookup returned -1, no calendar is excluded.
        String[] selectionArgs = new String[]{calendarId + "", fromCalendar.getTimeInMillis() + "", endCalendar.getTimeInMillis() + "",
                fromCalendar.getTimeInMillis() + "", endCalendar.getTimeInMillis() + ""};
        // EVENT_PROJECTION must list every column read in the loop below; a column missing from it
        // makes getColumnIndex return -1.
        Cursor cursor = context.getContentResolver().query(atomEventsUri, EVENT_PROJECTION, selection, selectionArgs, null);
        if (cursor == null) {
            return remindBeans;
        }
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                int calendar_id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
                long dtstart = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                long dtend = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND));
                int allDay = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY));
                long eventId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID));

                RemindBean remindBean = new RemindBean();
                // Flags the bean as coming from the system calendar and keeps the source calendar
                // id and event id, so callers can tell these apart from the app's own reminders.
                remindBean.setFromSystem(true);
                remindBean.setRemindType("SYSTEM");
                remindBean.setCalendarId(calendar_id);
                remindBean.setTitle(title);
                remindBean.setRemindId(eventId);
                ActivityTimeInfo activityTimeInfo = new ActivityTimeInfo();
                // For an all-day event, the range is rebuilt as the single day of dtstart, from
                // 00:00:00 to 23:59:59 in the default time zone. dtend is ignored, so a multi-day
                // all-day event shows only its first day.
                if (allDay > 0) {
                    Calendar startCalendar = Calendar.getInstance();
                    Calendar endDay = Calendar.getInstance();
                    startCalendar.setTimeInMillis(dtstart);
                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    startCalendar.set(Calendar.MINUTE, 0);
                    startCalendar.set(Calendar.SECOND, 0);

                    endDay.setTimeInMillis(dtstart);
                    endDay.set(Calendar.HOUR_OF_DAY, 23);
                    endDay.set(Calendar.MINUTE, 59);
                    endDay.set(Calendar.SECOND, 59);

                    activityTimeInfo.setStartTime(TimeUtils.millisToString(startCalendar.getTimeInMillis()));
                    activityTimeInfo.setEndTime(TimeUtils.millisToString(endDay.getTimeInMillis()));
                    activityTimeInfo.setAccuracy("DAY");
                } else {
                    activityTimeInfo.setStartTime(TimeUtils.millisToString(dtstart));
                    // When dtend is not positive, the end falls back to the start, giving a
                    // zero-length range at minute accuracy.
                    activityTimeInfo.setEndTime(TimeUtils.millisToString(dtend > 0 ? dtend : dtstart));
                    activityTimeInfo.setAccuracy("MINUTE");
                }
                remindBean.setActivityTime(activityTimeInfo);
                remindBeans.add(remindBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return remindBeans;
    }

    /**
     * Columns read by queryOtherCalendarEvent; it is a static field initialised in textual order,
     * before any method can run.
     */
    static String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.CALENDAR_ID
    };

    /**
     * 查询日历事件
     */
    private static String queryCalendarEvent(Context context, long calId, String title, String description, long beginTime, long endTime) {
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances Uri takes begin and end as two appended path segments, in that order.
        ContentUris.appendId(builder, beginTime);
        ContentUris.appendId(builder, endTime);
        Cursor cursor = context.getContentResolver().query(builder.build(), null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String calTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                String calDesc = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                long eventCalendarId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
                long dstStart = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                // The start must match to the millisecond, so an event stored at a different
                // second is not reused.
                if (TextUtils.equals(title, calTitle) && TextUtils.equals(description, calDesc) && calId == eventCalendarId && dstStart == beginTime) {
                    String eventId = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
                    // Closed here as well because this path returns before the close at the end.
                    cursor.close();
                    return eventId;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return "";
    }

    /**
     * 添加提醒
     */
    public static void addCalendarEventRemind(Context context, String title, String desc, long stTime, long edTime, int remindTime, onCalendarRemindListener listener) {
        long calId = checkAndAddCalendarAccounts(context);
        if (calId < 0) {
            if (listener != null) {
                listener.onFailed(onCalendarRemindListener.Status._CALENDAR_ERROR);
            }
            return;
        }
        // Looking up an identical existing event first keeps a repeated request from creating a
        // duplicate event.
        String eventId = queryCalendarEvent(context, calId, title, desc, stTime, edTime);
        if (TextUtils.isEmpty(eventId)) {
            Uri newEvent = insertCalendarEvent(context, calId, title, desc, stTime, edTime);
            if (newEvent == null) {
                if (listener != null) {
                    listener.onFailed(onCalendarRemindListener.Status._EVENT_ERROR);
                }
                return;
            } else {
                // parseId reads the last path segment of the returned Uri, which is the new
                // event's row id.
                long id = ContentUris.parseId(newEvent);
                eventId = id + "";
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.MINUTES, remindTime);// 提前多少分钟提醒
        //		 提醒方式 目前设置为通知的方式
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri newReminder = context.getContentResolver().insert(Uri.parse(calenderReminderURL), values);
        if (newReminder == null) {
            if (listener != null) {
                listener.onFailed(onCalendarRemindListener.Status._REMIND_ERROR);
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * 删除提醒
     */
    public static void deleteCalendarEventRemind(Context context, String title, String desc, long stTime, onCalendarRemindListener listener) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(calenderEventURL), null, null, null, null);
        if (cursor == null) {//查询返回空值
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            return;
        }
        try {
            int eventCount = cursor.getCount();
            if (eventCount > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String calTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    String calDesc = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    long dstStart = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    // An empty title or description never matches, so nothing is deleted when
                    // either argument is empty.
                    if (!TextUtils.isEmpty(title) && title.equals(calTitle)
                            && !TextUtils.isEmpty(desc) && desc.equals(calDesc)
                            && dstStart == stTime) {
                        int eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri deleteEvent = ContentUris.withAppendedId(Uri.parse(calenderEventURL), eventId);
                        int deleteCount = context.getContentResolver().delete(deleteEvent, null, null);
                        if (deleteCount == -1) {
                            if (listener != null) {
                                listener.onFailed(onCalendarRemindListener.Status._REMIND_ERROR);
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                    // The scan keeps going after a deletion, so every matching event is removed,
                    // not only the first.
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Logs the title, description, calendar id and event id of every instance between beginTime
     * and endTime, then returns an empty string.
     */
    public static String queryCalendarEvent1(Context context, long beginTime, long endTime) {
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, beginTime);
        ContentUris.appendId(builder, endTime);
        Cursor cursor = context.getContentResolver().query(builder.build(), null, null, null, null);
        if (cursor == null) {
            return "";
        }
        if (cursor.moveToFirst()) {
            do {
                String calTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                String calDesc = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                long eventCalendarId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
                long dstStart = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                LogUtils.d("calendar test", calTitle + " " + calDesc + " calendarId=" + eventCalendarId + " eventId=" + cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return "";

    }

    /**
     * Replaces the event stored under eventId with a new one in the app calendar, then adds one
     * reminder remindTime minutes before the start. The listener hears only about the calendar
     * lookup and the reminder insert.
     */
    public static void addCalendarEventRemind(Context context, long eventId, String title, String desc, long stTime, long edTime, int remindTime, onCalendarRemindListener listener) {
        long calId = checkAndAddCalendarAccounts(context);
        if (calId < 0) {
            if (listener != null) {
                listener.onFailed(onCalendarRemindListener.Status._CALENDAR_ERROR);
            }
            return;
        }
        // Removing any row with this id first lets the next insert reuse the same _ID.
        deleteCalendarEvent(context, eventId, null);
        insertCalendarEvent(context, eventId, calId, title, desc, stTime, edTime);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.MINUTES, remindTime);// 提前多少分钟提醒
        //		 提醒方式 目前设置为通知的方式
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri newReminder = context.getContentResolver().insert(Uri.parse(calenderReminderURL), values);
        if (newReminder == null) {
            if (listener != null) {
                listener.onFailed(onCalendarRemindListener.Status._REMIND_ERROR);
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Writes a RemindBean into the app calendar under its remind id. It works out start and end
     * times, rewrites the description into a detail link when it can, and replaces any earlier
     * event with that id. It then adds one reminder at the start time for year-based times, or one
     * reminder per time code otherwise.
     */
    public static void addCalendarEventRemind(Context context, RemindBean remindBean, onCalendarRemindListener listener) {
        if (context == null) {
            return;
        }
        long calId = checkAndAddCalendarAccounts(context);
        if (calId < 0) {
            if (listener != null) {
                listener.onFailed(onCalendarRemindListener.Status._CALENDAR_ERROR);
            }
            return;
        }

        long eventId = remindBean.getRemindId();
        deleteCalendarEvent(context, eventId, null);

        // A positive year time sets both start and end to that value. Otherwise, unless the
        // activity time has YEAR accuracy, the activity's start and end millis are used. When both
        // checks fail, stTime and edTime keep the non-positive year value.
        long stTime = remindBean.getTimeYearLong();
        long edTime = stTime;
        if (stTime <= 0 && !remindBean.getActivityTime().isAccuracy("YEAR")) {
            stTime = remindBean.getActivityTime().getStartTimeMillis();
            edTime = remindBean.getActivityTime().getEndTimeMillis();
        }
        String desc = remindBean.getAction();
        String localUri = "";
        // When the action Uri carries id and channelType query parameters and the current net
        // config has a site base URL, the description becomes a detail link. For example, id=42
        // and channelType=news with base B gives "B/detail?id=42&type=news". Otherwise the raw
        // action text is kept.
        if (!TextUtils.isEmpty(desc)) {
            Uri descUri = Uri.parse(desc);
            String descId = descUri.getQueryParameter("id");
            String descType = descUri.getQueryParameter("channelType");
            // The config is chosen by the current net type; if that config is null, localUri stays
            // empty and the description is not rewritten.
            NetAppConfig appConfig = AppConfigManager.getIntance().getAllNetConfigs().get(AppConfigManager.getIntance().getNetType());
            if (appConfig != null) {
                localUri = appConfig.getMobileFutureSiteBaseUrl();
            }
            if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(localUri) && !TextUtils.isEmpty(descId) && !TextUtils.isEmpty(descType)) {
                desc = localUri + "/detail?id=" + descId + "&type=" + descType;
            }
        }

        insertCalendarEvent(context, remindBean.getRemindId(), calId, remindBean.getTitle(), desc, stTime, edTime);
        // Year-based reminders get a single reminder with MINUTES 0, so it goes off at the event
        // start.
        if (remindBean.getTimeYearLong() > 0) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, remindBean.getRemindId());
            values.put(CalendarContract.Reminders.MINUTES, 0);// 提前多少分钟提醒
            //		 提醒方式 目前设置为通知的方式
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri newReminder = context.getContentResolver().insert(Uri.parse(calenderReminderURL), values);
        } else if (remindBean.getTimeCode() != null) {
            // Each time code becomes an alert whose trigger time RemindAlertHelper computes from
            // the start and end. The first reminder insert that fails stops the loop with
            // _REMIND_ERROR, and reminders already inserted stay in place.
            for (int i = 0; i < remindBean.getTimeCode().size(); i++) {
                RemindAlert alert = RemindAlertHelper.getAlert(remindBean.getTimeCode().get(i));
                long remindAlertTime = RemindAlertHelper.getAlertRemindTimeMillis(alert, stTime, edTime);
                // Alerts whose trigger time has already passed are skipped.
                if (remindAlertTime < System.currentTimeMillis()) {
                    continue;
                }
                // Alerts ordered after Start0 are skipped when their trigger time would fall
                // before the event start.
                if (alert.getIndex() > RemindAlert.Start0.getIndex() && RemindAlertHelper.getAlertRemindTimeMillis(alert, stTime, edTime) < stTime) {
                    continue;
                }

                ContentValues values = new ContentValues();
                values.put(CalendarContract.Reminders.EVENT_ID, remindBean.getRemindId());
                int minutesPrior = RemindAlertHelper.getMinutePrior(alert, stTime, edTime);
                values.put(CalendarContract.Reminders.MINUTES, minutesPrior);// 提前多少分钟提醒
                //		 提醒方式 目前设置为通知的方式
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                Uri newReminder = context.getContentResolver().insert(Uri.parse(calenderReminderURL), values);
                if (newReminder == null) {
                    if (listener != null) {
                        listener.onFailed(onCalendarRemindListener.Status._REMIND_ERROR);
                    }
                    return;
                }
            }
        }
        // Reached even when no reminder row was written, for example when timeCode is null or
        // every alert was skipped.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Deletes the event row with this id. An id that does not exist deletes zero rows and still
     * reports success.
     */
    public static void deleteCalendarEvent(Context context, long eventId, onCalendarRemindListener listener) {
        if (context == null) {
            return;
        }
        Uri deleteEvent = ContentUris.withAppendedId(Uri.parse(calenderEventURL), eventId);
        int deleteCount = context.getContentResolver().delete(deleteEvent, null, null);
        if (deleteCount == -1) {
            if (listener != null) {
                listener.onFailed(onCalendarRemindListener.Status._REMIND_ERROR);
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Deletes every event in the app's calendar, creating that calendar first if needed. If the
     * lookup returns -1, the selection becomes CALENDAR_ID=-1.
     */
    public static void deleteAllCalendarEvent(Context context, onCalendarRemindListener listener) {
        if (context == null) {
            return;
        }

        long calId = checkAndAddCalendarAccounts(context);
        Uri deleteEvent = Uri.parse(calenderEventURL);
        int deleteCount = context.getContentResolver().delete(deleteEvent, CalendarContract.Events.CALENDAR_ID + "=" + calId, null);
        if (deleteCount == -1) {
            if (listener != null) {
                listener.onFailed(onCalendarRemindListener.Status._REMIND_ERROR);
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Builds epoch milliseconds in the default zone from a 1-based month. For example, month 3
     * becomes Calendar index 2. set() leaves seconds and milliseconds at their values from the
     * current time, so the result is not aligned to the minute.
     */
    public static long remindTimeCalculator(int year, int month, int day, int hourOfDay, int minute) {
        // month 从1开始
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hourOfDay, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * 日历提醒操作成功、失败的监听
     */
    public interface onCalendarRemindListener {
        void onFailed(Status status);

        void onSuccess();

        /**
         * _CALENDAR_ERROR means the app calendar could not be found or created, and _EVENT_ERROR
         * means the event insert failed. _REMIND_ERROR covers failed reminder inserts and also
         * deletes that return -1.
         */
        enum Status {
            _CALENDAR_ERROR, _EVENT_ERROR, _REMIND_ERROR
        }

    }
}
