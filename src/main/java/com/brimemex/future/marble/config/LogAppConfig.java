/*
 * Mutable settings for one log output: whether to show time, environment info and thread info, a
 * method count, and a list of priority names.
 */
package com.brimemex.future.marble.config;

import java.util.List;

public class LogAppConfig {

    /**
     * Unlike the other flags this has no initializer, but a Java boolean field still starts false.
     */
    private boolean showTime;
    private boolean showEnvInfo = false;
    private boolean showThreadInfo = false;
    private int methodCount = 0;
    /**
     * Null until set; the setter stores the caller's list reference, so later changes to that list
     * show through the getter.
     */
    private List<String> loggablePriorities;

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isShowEnvInfo() {
        return showEnvInfo;
    }

    public void setShowEnvInfo(boolean showEnvInfo) {
        this.showEnvInfo = showEnvInfo;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public void setShowThreadInfo(boolean showThreadInfo) {
        this.showThreadInfo = showThreadInfo;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public void setMethodCount(int methodCount) {
        this.methodCount = methodCount;
    }

    public List<String> getLoggablePriorities() {
        return loggablePriorities;
    }

    public void setLoggablePriorities(List<String> loggablePriorities) {
        this.loggablePriorities = loggablePriorities;
    }
}
