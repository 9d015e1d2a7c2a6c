/*
 * A ContentProvider backed by an in-memory SQLite database that answers the MediaStore URIs for
 * images, image thumbnails and videos. install() registers the class under MediaStore.AUTHORITY,
 * and onCreate builds the three tables. Every query, insert, update and delete maps the URI's path
 * to a table through table() and passes its other arguments to SQLiteDatabase unchanged.
 */
package com.brimemex.future.marble.moudle.imagepicker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's media store for tests: images, their thumbnails and videos in an in-memory
 * database, under the "media" authority. Register it with {@link #install()}.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Created in onCreate with a null path, which SQLiteDatabase.create treats as an in-memory
     * database; its rows live as long as this provider instance.
     */
    private SQLiteDatabase db;

    public static void install() {
        // Robolectric creates this provider and registers it for the media authority, so the app's
        // ContentResolver calls for MediaStore URIs reach it.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names match the MediaStore constants the tests put into ContentValues, such
        // as _data, _size and date_added, so inserted values map straight onto columns.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_display_name TEXT,"
                + " _size INTEGER, width INTEGER, height INTEGER, date_added INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_id INTEGER, _data TEXT)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, duration INTEGER, width INTEGER,"
                + " height INTEGER, mime_type TEXT, _size INTEGER, date_added INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        if (path.startsWith("/external/images/thumbnails")) return "thumbnails";
        if (path.startsWith("/external/images/media")) return "images";
        if (path.startsWith("/external/video/media")) return "video";
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause; the caller's sortOrder is passed through, so the caller
        // decides the row order.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id to the given URI; when SQLiteDatabase.insert fails it returns -1,
        // and that value is what gets appended.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
