/*
 * A serializable record of a published release, so it can be carried in an Intent extra or a
 * Bundle. The strings and the array stay null until set, and the booleans default to false. It
 * only holds values: choosing between a forced and an optional prompt is left to its callers.
 */
package com.brimemex.future.marble.other.upgrade.model.bean;

import java.io.Serializable;

/**
 * 服务端发布的新版本：force 为强制更新，window 为启动时弹窗提示，flavor 为可用的应用市场包名
 */
public class Upgrade implements Serializable {

    /**
     * This is a plain string; nothing here parses or compares versions.
     */
    private String targetVersion;
    private boolean force;
    private boolean window;
    private long createTime;
    /**
     * May be null. The getter returns the stored array itself, so a caller that changes an element
     * changes this bean too.
     */
    private String[] flavor;
    private String url;
    /**
     * Title and desc are stored as given, with no length or format checks.
     */
    private String title;
    private String desc;

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isWindow() {
        return window;
    }

    public void setWindow(boolean window) {
        this.window = window;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String[] getFlavor() {
        return flavor;
    }

    public void setFlavor(String[] flavor) {
        this.flavor = flavor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
