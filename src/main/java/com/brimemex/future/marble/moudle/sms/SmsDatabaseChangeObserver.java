/*
 * Watches the SMS inbox content provider and hands a fresh message to SmsHelper. startObserve
 * registers the single shared instance on an activity's resolver and ties its removal to that
 * activity's onDestroy. On each change, the inbox is queried newest first. Only when the row count
 * has grown and the newest row is under a minute old are its sender and body wrapped in an
 * SmsBean. The last seen count is kept in the static mMessageCount, which every call shares.
 */
package com.brimemex.future.marble.moudle.sms;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class SmsDatabaseChangeObserver extends ContentObserver {

    /**
     * Registration always uses the static instance, so an object built here directly is never the
     * one startObserve registers.
     */
    public SmsDatabaseChangeObserver(ContentResolver contentResolver, Handler handler) {
        super(handler);
        mResolver = contentResolver;
    }

    /**
     * mResolver 即 所要监听短信 host "sms"的contentResolver
     */
    private ContentResolver mResolver;

    public static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

    /**
     * SQL主要字段(_id, address, person, body, date, type, thread_id)
     */
    public static final String DB_FIELD_ID = "_id";
    public static final String DB_FIELD_ADDRESS = "address";
    public static final String DB_FIELD_PERSON = "person";
    public static final String DB_FIELD_BODY = "body";
    public static final String DB_FIELD_DATE = "date";
    public static final String DB_FIELD_TYPE = "type";
    public static final String DB_FIELD_THREAD_ID = "thread_id";

    public static final String[] ALL_DB_FIELD_NAME=new String[]{
            DB_FIELD_ID,
            DB_FIELD_ADDRESS,
            DB_FIELD_PERSON,
            DB_FIELD_BODY,
            DB_FIELD_DATE,
            DB_FIELD_TYPE,
            DB_FIELD_THREAD_ID
    };

    public static final String SORT_FIELD_STRING = DB_FIELD_DATE + " desc";

    /**
     * Starting at -1 means the first change after start counts as growth for any row count. After
     * that it tracks the latest count, including drops: 10, then 9, then 10 again still triggers
     * on the last step.
     */
    public static int mMessageCount = -1;
    /**
     * One minute in milliseconds, compared with the SMS date column.
     */
    private static final long DELTA_TIME = 60000;
    private static volatile SmsDatabaseChangeObserver instance;

    /**
     * Double-checked lazy creation: the resolver and handler from the first call are kept, and
     * arguments from later calls are ignored.
     */
    public static SmsDatabaseChangeObserver getInstance(ContentResolver contentResolver, Handler handler) {
        if (null == instance) {
            synchronized (SmsDatabaseChangeObserver.class) {
                if (null == instance) {
                    instance = new SmsDatabaseChangeObserver(contentResolver, handler);
                }
            }
        }
        return instance;
    }

    public void startObserve(final AppCompatActivity activity) {
        // stopObserve drops the resolver with its activity, so a later start takes this one's.
        if (mResolver == null) {
            mResolver = activity.getContentResolver();
        }
        // Unregistering first keeps a repeated start from registering the same observer twice;
        // notifyForDescendants is true, so changes under inbox child URIs also fire.
        if (mResolver != null && instance != null) {
            mResolver.unregisterContentObserver(instance);
            mResolver.registerContentObserver(SMS_INBOX_URI, true, instance);
            // Each start adds a new lifecycle observer to the given activity, and that observer
            // stops observation when the activity is destroyed.
            activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner lifecycleOwner) {
                    SmsDatabaseChangeObserver.this.stopObserve();
                }
            });
        }
    }

    /**
     * After this, mResolver is null until the next startObserve takes its activity's resolver.
     */
    public void stopObserve() {
        // A second stop does nothing, because the resolver is already null.
        if (mResolver != null) {
            mResolver.unregisterContentObserver(instance);
            mResolver = null;
        }
    }

    /**
     * onChange runs on the handler passed to the constructor; selfChange is not used.
     */
    @Override
    public void onChange(boolean selfChange) {
        onReceiveSms();
    }

    private void onReceiveSms() {
        Cursor cursor = null;
        try {
            // All listed columns are read, sorted by date descending, so moveToFirst lands on the
            // newest message.
            cursor = mResolver.query(SMS_INBOX_URI, ALL_DB_FIELD_NAME , null, null, SORT_FIELD_STRING);
            int newMessageCount = cursor.getCount();
            // The new count is stored on both branches, so the next change is compared with this
            // query's count.
            if (newMessageCount <= mMessageCount) {
                mMessageCount = newMessageCount;
                return;
            } else {
                mMessageCount = newMessageCount;
            }
            if (cursor == null) {
                return;
            } else {
                cursor.moveToFirst();
                // The date column is parsed as epoch milliseconds; a value that fails to parse
                // ends up in the catch below, and the message is dropped.
                long smsDate = Long.parseLong(cursor.getString(cursor.getColumnIndex(DB_FIELD_DATE)));
                final long currentTimeMillis = System.currentTimeMillis();
                // 只处理最近一分钟内的短信
                if (currentTimeMillis - smsDate > DELTA_TIME) {
                    return;
                }
                String sender = cursor.getString(cursor.getColumnIndex(DB_FIELD_ADDRESS));
                String smsBody = cursor.getString(cursor.getColumnIndex(DB_FIELD_BODY));
                // Messages with an empty sender or body are not forwarded.
                if (!TextUtils.isEmpty(sender) && !TextUtils.isEmpty(smsBody)) {
                    SmsBean bean = new SmsBean(sender, smsBody);
                    SmsHelper.getInstance().handleSms(bean);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null resolver after stopObserve or a missing column, is
            // printed and the change is ignored.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early returns.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
