/*
 * Holds one tag-node search hit as a SearchItem subtype, with all four fields kept as Strings
 * exactly as set.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data.bean;

/**
 * 搜索命中的节点（标签），total 是其下的预告数
 */
public class NodeBean extends SearchItem {
    /**
     * Unlike ChannelBean's long id, this one is a String, so an unset id is null rather than 0.
     */
    private String id;
    private String name;
    private String total;
    private String action;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
