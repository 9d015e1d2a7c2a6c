/*
 * Front end for logging: accepters are registered or cleared, the level shortcuts v through e map
 * onto log with a priority, and the cache calls combine results across accepters.
 */
package com.brimemex.future.marble.common.log.logerDelegate;

import com.brimemex.future.marble.common.log.accepter.ILogAccepter;

public interface ILogerDelegate {

    void addAccepter(ILogAccepter accepter);

    void clearAccepter();

    boolean clearCache();

    long getCacheSize();

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);

    void log(int priority, String tag, String msg, Throwable throwable);

}
