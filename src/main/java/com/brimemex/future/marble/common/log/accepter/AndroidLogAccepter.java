/*
 * Lets a message through only when its priority is in the config's loggable priority set, whatever
 * its tag; the supplied formatter and outter then do the formatting and output.
 */
package com.brimemex.future.marble.common.log.accepter;

import com.brimemex.future.marble.common.log.LogConfig;
import com.brimemex.future.marble.common.log.formatter.ILogFormatter;
import com.brimemex.future.marble.common.log.outter.ILogOutter;

public class AndroidLogAccepter extends ILogAccepter {

    public AndroidLogAccepter(ILogFormatter logFormatterr, ILogOutter logOutter, LogConfig logConfig) {
        super(logFormatterr, logOutter, logConfig);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        //优先级通过
        return logConfig.getLoggablePriorities().contains(priority);
    }
}
