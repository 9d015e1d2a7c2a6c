/*
 * Plain holder for a tag's display name and its action string, filled through setters and read
 * back through getters with no checks; both stay null until set.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 圈子标签：显示 name，点击打开 action。
 */
public class CommonTagInfo {
    private String name;
    private String action;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
