/*
 * Fans each message out to every registered accepter whose isLoggable accepts its priority and
 * tag. The level methods pass the matching Android Log constant, plus any throwable, to log, which
 * normalises the message and appends a stack trace before dispatch. Cache clearing and size are
 * aggregated over the same accepter list.
 */
package com.brimemex.future.marble.common.log.logerDelegate;

import android.util.Log;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.brimemex.future.marble.common.log.accepter.ILogAccepter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogerDelegate implements ILogerDelegate {
    /**
     * Dispatch follows insertion order; an accepter added twice receives each message twice.
     */
    private final List<ILogAccepter> logAccepters = new ArrayList<>();

    @Override
    public void addAccepter(ILogAccepter accepter) {
        logAccepters.add(accepter);
    }

    @Override
    public void clearAccepter() {
        logAccepters.clear();
    }

    @Override
    public boolean clearCache() {
        // With no accepters there is nothing to clear, so the result is success.
        if (CollectionUtils.isEmpty(logAccepters)) return true;
        boolean result = true;
        Iterator<ILogAccepter> iterator = this.logAccepters.iterator();
        while (iterator.hasNext()) {
            ILogAccepter accepter = iterator.next();
            // The remaining accepters are still cleared after one fails; the result is false if
            // any failed.
            if (!accepter.clearCache()) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public long getCacheSize() {
        if (CollectionUtils.isEmpty(logAccepters)) return 0;
        long size = 0;
        Iterator<ILogAccepter> iterator = this.logAccepters.iterator();
        while (iterator.hasNext()) {
            ILogAccepter accepter = iterator.next();
            // For example, a disk accepter holding 2048 bytes plus a logcat accepter reporting 0
            // gives 2048.
            size += accepter.getCacheSize();
        }
        return size;
    }

    @Override
    public void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    @Override
    public void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    @Override
    public void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    @Override
    public void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    @Override
    public void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        log(Log.ERROR, tag, msg, throwable);
    }

    @Override
    public void log(int priority, String tag, String msg, Throwable throwable) {
        // A null message becomes empty so formatters can call string methods on it.
        if (msg == null) msg = "";
        if (throwable != null) {
            // The trace is appended directly, with no separator between message and trace.
            msg += getStackTraceString(throwable);
        }
        //多路分发
        for (ILogAccepter accepter : logAccepters) {
            if (accepter.isLoggable(priority, tag)) {
                accepter.log(priority, tag, msg);
            }
        }
    }

    private String getStackTraceString(Throwable throwable) {
        if (throwable == null) return "";
        boolean isUnknownError = false;
        Throwable t = throwable;
        while (t != null) {
            // If any cause in the chain is an UnknownHostException, the whole trace is dropped and
            // only the message is logged.
            if (t instanceof UnknownHostException) {
                isUnknownError = true;
                break;
            }
            t = t.getCause();
        }
        if (isUnknownError) return "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
