/*
 * A mutable request body made of paging fields (page, size), query fields (keyword, itemId,
 * language) and two int filters (imageType, scope). Every field starts at its Java default, null
 * or 0, until a setter runs. Nothing is validated, so a page or size of 0 or below is kept as
 * given.
 */
package com.brimemex.future.marble.AHcommon.Image;

/**
 * 以图搜图请求体（/api/search/imageMatch_v2）。
 */
public class ImageMatchResultRequest {
    private String language;
    private int page;
    private int size;
    private String keyword;
    private String itemId;
    private int imageType;
    private int scope;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }
}
