package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged list: page is 1-based, totalPages and totalElements count the whole list.
 * Some feeds add a second list (specialList, with its own page count) and a dataType telling
 * what the server answered with (e.g. "RECOMMEND", "HISTORY", "un_open").
 */
public class PageObject<T> implements Serializable {
    private int page;
    private int totalPages;
    private long totalElements;
    private long timestamp;
    private boolean history;
    private String dataType;
    private List<T> list;
    private List<T> specialList;
    private int specialTotalPages;
    // the follow list's recommendations, sent when the list is empty
    private List<RecommendTag> recommendTags;

    /**
     * A copy of the paging fields without the lists.
     */
    public PageObject getPageWithoutData() {
        PageObject page = new PageObject();
        page.setPage(this.page);
        page.setTotalPages(totalPages);
        page.setTotalElements(totalElements);
        page.setTimestamp(timestamp);
        return page;
    }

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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public List<RecommendTag> getRecommendTags() {
        return recommendTags;
    }

    public void setRecommendTags(List<RecommendTag> recommendTags) {
        this.recommendTags = recommendTags;
    }

    public List<T> getSpecialList() {
        return specialList;
    }

    public void setSpecialList(List<T> specialList) {
        this.specialList = specialList;
    }

    public int getSpecialTotalPages() {
        return specialTotalPages;
    }

    public void setSpecialTotalPages(int specialTotalPages) {
        this.specialTotalPages = specialTotalPages;
    }
}
