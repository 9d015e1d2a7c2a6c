package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity;

/**
 * Either a header row (isHeader, header text) or an item row carrying t.
 */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
