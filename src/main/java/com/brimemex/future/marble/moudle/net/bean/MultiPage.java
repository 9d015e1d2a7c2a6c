package com.brimemex.future.marble.moudle.net.bean;

import java.util.List;

/**
 * 分页结果：本页的 list 与总条数
 */
public class MultiPage<T> {

    private List<T> list;

    private long totalElements;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }
}
