/*
 * Logging wrapper that stays silent until init enables it, and prefixes each message with the
 * calling file, line and method. Every public level method passes into doLog an Android log
 * priority, an optional tag and the message. The tag and the enable flag are static and shared by
 * all callers.
 */
package com.wellevia.accountsdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class PLog {
    /**
     * Default tag, replaced by init only when it is given a non-empty tag.
     */
    private static String TAG = "wellevia";
    private static boolean isShowLog = false;

    public static void init(boolean isDebug) {
        // Passing an empty tag keeps whatever tag is currently set.
        init(isDebug, "");
    }

    public static void init(boolean isDebug, String tag) {
        isShowLog = isDebug;
        if (!TextUtils.isEmpty(tag)) {
            TAG = tag;
        }
    }

    public static void v(String msg) {
        doLog(Log.VERBOSE, null, msg);
    }

    /**
     * A call with two String arguments picks this overload over the varargs one, so PLog.i(TAG,
     * msg) treats the first string as a tag, not as a format.
     */
    public static void v(String tag, String msg) {
        doLog(Log.VERBOSE, tag, msg);
    }

    /**
     * Formats with the device's default locale and logs the result under the default tag.
     */
    public static void v(String fmt, Object... args) {
        doLog(Log.VERBOSE, null, String.format(Locale.getDefault(), fmt, args));
    }

    public static void d(String msg) {
        doLog(Log.DEBUG, null, msg);
    }

    public static void d(String tag, String msg) {
        doLog(Log.DEBUG, tag, msg);
    }

    public static void d(String fmt, Object... args) {
        doLog(Log.DEBUG, null, String.format(Locale.getDefault(), fmt, args));
    }

    public static void i(String msg) {
        doLog(Log.INFO, null, msg);
    }

    public static void i(String tag, String msg) {
        doLog(Log.INFO, tag, msg);
    }

    public static void i(String fmt, Object... args) {
        doLog(Log.INFO, null, String.format(Locale.getDefault(), fmt, args));
    }

    public static void w(String msg) {
        doLog(Log.WARN, null, msg);
    }

    public static void w(String tag, String msg) {
        doLog(Log.WARN, tag, msg);
    }

    public static void w(String fmt, Object... args) {
        doLog(Log.WARN, null, String.format(Locale.getDefault(), fmt, args));
    }

    public static void e(String msg) {
        doLog(Log.ERROR, null, msg);
    }

    public static void e(String tag, String msg) {
        doLog(Log.ERROR, tag, msg);
    }

    public static void e(String fmt, Object... args) {
        doLog(Log.ERROR, null, String.format(Locale.getDefault(), fmt, args));
    }


    /**
     * A null or empty inputTag falls back to TAG.
     */
    private static void doLog(int level, String inputTag, String msg) {
        //只有开启日志时才输出
        if (isShowLog) {
            // Frame 4 skips the stack-retrieval frames, doLog and the public level method on
            // Android's stack layout, reaching the code that called PLog. Calling doLog through
            // any extra layer would point at the wrong frame.
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            String fileName = stackTraceElements[4].getFileName();
            String method = stackTraceElements[4].getMethodName();
            int lineNumber = stackTraceElements[4].getLineNumber();
            String logTag = TextUtils.isEmpty(inputTag) ? TAG : inputTag;
            // Capitalizes the first letter, so run becomes Run.
            method = method.substring(0, 1).toUpperCase() + method.substring(1);
            // Builds the form [(File:N)#Method]msg; for example, a call from run in Foo.java gives
            // [(Foo.java:N)#Run] followed by the message.
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            builder.append("(");
            builder.append(fileName);
            builder.append(":");
            builder.append(lineNumber);
            builder.append(")");
            builder.append("#");
            builder.append(method);
            builder.append("]");
            builder.append(msg);

            // A level outside these five logs nothing.
            switch (level) {
                case Log.VERBOSE:
                    Log.v(logTag, builder.toString());
                    break;
                case Log.DEBUG:
                    Log.d(logTag, builder.toString());
                    break;
                case Log.INFO:
                    Log.i(logTag, builder.toString());
                    break;
                case Log.WARN:
                    Log.w(logTag, builder.toString());
                    break;
                case Log.ERROR:
                    Log.e(logTag, builder.toString());
                    break;
            }
        }
    }


}
