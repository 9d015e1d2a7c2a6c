/*
 * Serializable holder for one string shown in a list: its text, whether a "new" badge appears on
 * it, and its index in that list.
 */
package com.brimemex.future.marble.common.badge.bean;

import java.io.Serializable;

/**
 * 带角标的文字串
 */
public class BadgeStringBean implements Serializable {

    /**
     * 字符的显示内容
     */
    public String name;
    /**
     * 是否显示new角标
     */
    public boolean isShowNew;
    /**
     * 在列表中的位置
     */
    public int position;

    public BadgeStringBean(String name, boolean isShowNew, int position) {
        this.name = name;
        this.isShowNew = isShowNew;
        this.position = position;
    }
}
