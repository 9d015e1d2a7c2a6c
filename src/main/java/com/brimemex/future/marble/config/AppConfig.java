/*
 * Holds a network configuration and a main logging configuration as two mutable references, each
 * read and written through plain accessors with no null checks.
 */
package com.brimemex.future.marble.config;

import com.brimemex.dls.marble.config.NetAppConfig;

public  class AppConfig {

    private  NetAppConfig netConfig;
    private  LogMainAppConfig logConfig;

    public  NetAppConfig getNetConfig() {
        return netConfig;
    }

    public  void setNetConfig(NetAppConfig netConfig) {
        this.netConfig = netConfig;
    }

    public  LogMainAppConfig getLogConfig() {
        return logConfig;
    }

    public  void setLogConfig(LogMainAppConfig logConfig) {
        this.logConfig = logConfig;
    }


}
