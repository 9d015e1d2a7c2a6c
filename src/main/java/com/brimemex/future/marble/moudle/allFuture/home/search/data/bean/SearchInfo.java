/*
 * Holds one page of results: paging counters plus three lists, each stored and returned by
 * reference.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data.bean;

import java.util.List;

/**
 * 一页搜索结果：频道与节点只在第一页，预告（info）按页给出
 */
public class SearchInfo {
    /**
     * The ints and the long default to 0 when the answer leaves them out.
     */
    private int page;
    private int totalPages;
    private long totalElements;
    /**
     * An unset list reads as null rather than empty, so readers of later pages must check before
     * iterating.
     */
    private List<ChannelBean> channelList;
    private List<NodeBean> nodeList;
    private List<InfoBean> infoList;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }

    public List<ChannelBean> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelBean> channelList) {
        this.channelList = channelList;
    }

    public List<NodeBean> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<NodeBean> nodeList) {
        this.nodeList = nodeList;
    }

    public List<InfoBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InfoBean> infoList) {
        this.infoList = infoList;
    }
}
