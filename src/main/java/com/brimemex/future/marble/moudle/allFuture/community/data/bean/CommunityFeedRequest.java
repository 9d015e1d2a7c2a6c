/*
 * Holds the parameters of a community feed request: category, page, page size, banner flag, tag
 * ids, a timestamp and a region id. Instances are normally made through the nested RequestBuilder,
 * whose chained setters fill its own copies of the same fields before build() hands them to the
 * constructor. The request keeps public setters, so a built request can still be changed. No field
 * is checked anywhere, and any builder field left unset keeps the Java default: null for category
 * and tags, 0 for the numbers, false for showBanner.
 */
package com.brimemex.future.marble.moudle.allFuture.community.data.bean;

import java.util.List;

public class CommunityFeedRequest {
    private String category;
    private int page;
    private boolean showBanner;
    private int size;
    private List<Long> tags;
    private long timestamp;
    private int regionId;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<Long> getTags() {
        return tags;
    }

    public void setTags(List<Long> tags) {
        this.tags = tags;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    /**
     * Copies each builder field one to one; the tags list is shared by reference with the builder,
     * not copied.
     */
    public CommunityFeedRequest(RequestBuilder builder) {
        this.category = builder.category;
        this.page = builder.page;
        this.showBanner = builder.showBanner;
        this.size = builder.size;
        this.tags = builder.tags;
        this.timestamp = builder.timestamp;
        this.regionId = builder.regionId;
    }


    /**
     * Each setter returns the same builder, so calls chain, for example new
     * RequestBuilder().setPage(1).setSize(20).build(), which leaves category null and tags null.
     */
    public static class RequestBuilder {
        private String category;
        private int page;
        private boolean showBanner;
        private int size;
        private List<Long> tags;
        private long timestamp;
        private int regionId;

        public RequestBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public RequestBuilder setPage(int page) {
            this.page = page;
            return this;
        }

        public RequestBuilder setShowBanner(boolean showBanner) {
            this.showBanner = showBanner;
            return this;
        }

        public RequestBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public RequestBuilder setTags(List<Long> tags) {
            this.tags = tags;
            return this;
        }

        public RequestBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public RequestBuilder setRegionId(int regionId) {
            this.regionId = regionId;
            return this;
        }


        /**
         * Can be called more than once; each call returns a new request from the builder's current
         * values, and all of them share the same tags list.
         */
        public CommunityFeedRequest build() {
            return new CommunityFeedRequest(this);
        }
    }
}
