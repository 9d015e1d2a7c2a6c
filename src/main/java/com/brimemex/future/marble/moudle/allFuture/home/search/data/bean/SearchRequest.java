/*
 * Carries one search query: the keyword, the city, and the page position and length to fetch.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data.bean;

/**
 * 搜索请求：关键词、城市与分页（page 从 1 起）
 */
public class SearchRequest {
    private String name;
    private String cityName;
    /**
     * Both ints default to 0 when unset, which is below the first page of 1, so page must be set
     * before sending.
     */
    private int page;
    private int size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
