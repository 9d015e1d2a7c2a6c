/*
 * Holds one page of results with its paging counters. The items can arrive under either content or
 * list, and both getters make the same choice, so callers need not know which one was filled.
 */
package com.brimemex.future.activity.common.bean;

import java.util.ArrayList;
import java.util.List;

public class PageObject<T> {

    private int size;
    private int page;

    private int totalPages;
    private int totalElements;
    private long timestamp;

    public int getSize() {
        return size;
    }

    public int getPage() {
        return page;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private List<T> content;


    private List<T> list;

    /**
     * Prefers content over list. When both are null it returns a new empty list that is not
     * stored, so items added to it are lost.
     */
    public List<T> getContent() {
        if (content != null) {
            return content;
        } else if (list != null) {
            return list;
        } else {
            return  new ArrayList<T>();
        }
    }

    public void setContent(List<T> content) {
        this.content = content;
    }


    /**
     * Same logic as getContent, so getList can return the content list rather than list.
     */
    public List<T> getList() {
        if (content != null) {
            return content;
        } else if (list != null) {
            return list;
        } else {
            return  new ArrayList<T>();
        }
    }

    /**
     * Has no effect on either getter while content is non-null.
     */
    public void setList(List<T> list) {
        this.list = list;
    }

}
