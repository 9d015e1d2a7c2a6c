/*
 * Pairs two settings objects of the same type, one for disk logging and one for Android logging,
 * each null until its setter is called.
 */
package com.brimemex.future.marble.config;

public class LogMainAppConfig {
    private LogAppConfig diskLogConfig;
    private LogAppConfig androidLogConfig;

    public LogAppConfig getAndroidLogConfig() {
        return androidLogConfig;
    }

    public void setAndroidLogConfig(LogAppConfig androidLogConfig) {
        this.androidLogConfig = androidLogConfig;
    }

    public LogAppConfig getDiskLogConfig() {
        return diskLogConfig;
    }

    public void setDiskLogConfig(LogAppConfig diskLogConfig) {
        this.diskLogConfig = diskLogConfig;
    }
}
