/*
 * Static entry point for logging that forwards every call to one LogerDelegate instance.
 */
package com.brimemex.future.marble.common.log;

import com.brimemex.future.marble.common.log.accepter.ILogAccepter;
import com.brimemex.future.marble.common.log.logerDelegate.LogerDelegate;

public class Loger {

    /**
     * Created when Loger is first loaded and shared by all static methods, so accepters added
     * anywhere affect every later log call.
     */
    private static LogerDelegate mLogerDelegate = new LogerDelegate();

    public static void addAccepter(ILogAccepter logAccepter) {
        mLogerDelegate.addAccepter(logAccepter);
    }

    public static void clearAccepter() {
        mLogerDelegate.clearAccepter();
    }

    public static long getCacheSize() {
        return mLogerDelegate.getCacheSize();
    }

    public static boolean clearCache() {
        return mLogerDelegate.clearCache();
    }

    public static void v(String tag, String msg) {
        mLogerDelegate.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        mLogerDelegate.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        mLogerDelegate.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        mLogerDelegate.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        mLogerDelegate.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        mLogerDelegate.e(tag, msg, throwable);
    }

    public static void log(int priority, String tag, String msg, Throwable throwable) {
        mLogerDelegate.log(priority, tag, msg, throwable);
    }
}
