/*
 * Typed holder for one page of results. A caller can tell it has reached the end once the items
 * gathered across pages number totalElements, which stays 0 when the payload leaves it out.
 */
package com.brimemex.future.marble.moudle.net.bean;

import java.util.List;

/**
 * 分页结果：本页的 list 与总条数
 */
public class MultiPage<T> {

    private List<T> list;

    private int totalElements;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }
}
