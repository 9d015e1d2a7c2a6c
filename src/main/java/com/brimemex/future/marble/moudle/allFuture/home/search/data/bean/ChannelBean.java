/*
 * Holds one channel search hit as a SearchItem subtype, keeping id, category id, name, count and
 * action exactly as set.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data.bean;

/**
 * 搜索命中的频道，docCount 是其下的预告数
 */
public class ChannelBean extends SearchItem {
    /**
     * Both ids are primitive longs, so a missing value reads as 0, never null.
     */
    private long id;
    private long categoryId;
    private String name;
    /**
     * Kept as a String; nothing here parses or sums it.
     */
    private String docCount;
    private String action;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDocCount() {
        return docCount;
    }

    public void setDocCount(String docCount) {
        this.docCount = docCount;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
