/*
 * Typed holder for a payload whose only content is a list; the list is null until something sets
 * it.
 */
package com.brimemex.future.marble.moudle.net.bean;

import java.util.List;

/**
 * data 为 {"list": [...]} 的返回
 */
public class MapList<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
