/*
 * Carries the single keyword to record; it stays null until setName is called.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data.bean;

/**
 * 保存一条搜索历史
 */
public class SaveRequest {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
