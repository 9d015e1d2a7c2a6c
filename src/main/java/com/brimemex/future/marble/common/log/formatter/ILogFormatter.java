/*
 * Base for formatters: the owning accepter sets config and outter before each log call, and log
 * builds the text and forwards it to that outter.
 */
package com.brimemex.future.marble.common.log.formatter;

import com.brimemex.future.marble.common.log.LogConfig;
import com.brimemex.future.marble.common.log.outter.ILogOutter;

public abstract class ILogFormatter {

    protected LogConfig logConfig;
    protected ILogOutter logOutter;

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    public void setLogOutter(ILogOutter logOutter) {
        this.logOutter = logOutter;
    }

    /**
     * Both setters must have run first; DiskLogFormatter reads logConfig without a null check.
     */
    public abstract void log(int priority, String tag, String msg);
}
