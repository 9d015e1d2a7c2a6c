// Stand-in for the device's calendar, the content provider under the authority com.android.calendar
// that a phone has and this host lacks: its calendars, events and reminders kept in an in-memory
// SQLite database, with the row ids of its inserts; the instances of a time range are the events that
// fall into it. The start command registers it. Written from the app's callers (CalendarProviderUtil).
package devicecalendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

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

    /**
     * calendars (a sync adapter's query names its account), events, reminders, one row by id, and
     * instances/when/{begin}/{end}.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("instances")) {
            return db.rawQuery("SELECT *, _id AS event_id FROM events"
                    + " WHERE dtstart <= ? AND dtend >= ?", new String[]{path.get(3), path.get(2)});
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

    /**
     * Deletes the row of the uri's id, or the rows of the selection; an event's reminders go with it.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<String> path = uri.getPathSegments();
        int count = path.size() > 1 ? db.delete(path.get(0), "_id = ?", new String[]{path.get(1)})
                : db.delete(path.get(0), selection, args);
        db.execSQL("DELETE FROM reminders WHERE event_id NOT IN (SELECT _id FROM events)");
        return count;
    }

    /**
     * The app changes no rows: it deletes and inserts again.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
