/*
 * Prints text straight to logcat with the given priority and tag; it stores nothing, so clearing
 * always succeeds and the size is 0.
 */
package com.brimemex.future.marble.common.log.outter;

import android.util.Log;

public class LogCatLogOutter implements ILogOutter {
    @Override
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    @Override
    public boolean clearCache() {
        return true;
    }

    @Override
    public long getCacheSize() {
        return 0;
    }


}
