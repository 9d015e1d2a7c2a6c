/*
 * Sink for formatted text that also reports and clears any stored log cache.
 */
package com.brimemex.future.marble.common.log.outter;

public interface ILogOutter {

    void log(int priority, String tag, String msg);

    boolean clearCache();

    long getCacheSize();
}
