/*
 * Base of every accepter, pairing a formatter with an outter under one config. LogerDelegate asks
 * isLoggable first and then calls log, which hands the message to the formatter; cache queries go
 * straight to the outter.
 */
package com.brimemex.future.marble.common.log.accepter;

import com.brimemex.future.marble.common.log.LogConfig;
import com.brimemex.future.marble.common.log.formatter.ILogFormatter;
import com.brimemex.future.marble.common.log.outter.ILogOutter;

public abstract class ILogAccepter {

    protected LogConfig logConfig;
    protected ILogFormatter logFormatter;
    protected ILogOutter logOutter;

    public ILogAccepter(ILogFormatter logFormatter, ILogOutter logOutter, LogConfig logConfig) {
        // A null config falls back to the builder's defaults, so subclasses read logConfig without
        // a null check.
        this.logConfig = logConfig == null ? LogConfig.newBuilder().build() : logConfig;
        this.logFormatter = logFormatter;
        this.logOutter = logOutter;
    }

    public void log(int priority, String tag, String msg) {
        if (logFormatter != null) {
            // Config and outter are pushed into the formatter on each call, before log, so a
            // shared formatter still formats and outputs with this accepter's settings.
            logFormatter.setLogConfig(logConfig);
            logFormatter.setLogOutter(logOutter);
            logFormatter.log(priority, tag, msg);
        }
    }

    public boolean clearCache() {
        // With no outter there is nothing to clear, so this reports success; getCacheSize likewise
        // reports 0.
        if (logOutter != null) return logOutter.clearCache();
        return true;
    }

    public long getCacheSize() {
        if (logOutter == null) return 0;
        return logOutter.getCacheSize();
    }

    public abstract boolean isLoggable(int priority, String tag);
}
