package com.brimemex.future.marble.moudle.allFuture.common.bean;

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo;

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
    /**
     * A channel feed's first rows: its banners with their style and the link of the board
     * collection, and the recommended and followed tags.
     */
    private List<Banner> banners;
    private BannerInfo bannerStyle;
    private String boardCollectionAction;
    private List<RecommendTag> recommendTags;
    private List<RecommendTag> followTags;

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

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public BannerInfo getBannerStyle() {
        return bannerStyle;
    }

    public void setBannerStyle(BannerInfo bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public String getBoardCollectionAction() {
        return boardCollectionAction;
    }

    public void setBoardCollectionAction(String boardCollectionAction) {
        this.boardCollectionAction = boardCollectionAction;
    }

    public List<RecommendTag> getRecommendTags() {
        return recommendTags;
    }

    public void setRecommendTags(List<RecommendTag> recommendTags) {
        this.recommendTags = recommendTags;
    }

    public List<RecommendTag> getFollowTags() {
        return followTags;
    }

    public void setFollowTags(List<RecommendTag> followTags) {
        this.followTags = followTags;
    }
}
