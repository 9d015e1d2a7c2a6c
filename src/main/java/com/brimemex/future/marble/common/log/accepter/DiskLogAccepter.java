/*
 * Filters by priority alone: isLoggable is true only for priorities listed in the config's
 * loggable set, and the disk formatter and outter passed in handle the accepted messages.
 */
package com.brimemex.future.marble.common.log.accepter;

import com.brimemex.future.marble.common.log.LogConfig;
import com.brimemex.future.marble.common.log.formatter.ILogFormatter;
import com.brimemex.future.marble.common.log.outter.ILogOutter;

public class DiskLogAccepter extends ILogAccepter {

    public DiskLogAccepter(ILogFormatter logFormatter, ILogOutter logOutter, LogConfig logConfig) {
        super(logFormatter, logOutter, logConfig);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        //优先级通过
        return logConfig.getLoggablePriorities().contains(priority);
    }
}
