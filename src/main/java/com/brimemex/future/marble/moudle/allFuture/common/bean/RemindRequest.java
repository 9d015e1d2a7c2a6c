/*
 * Paging parameters for reminder lists: page, size and whether to fetch history. The builder
 * starts at page 1 with 20 items, and build() copies its three fields into a new request.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

public class RemindRequest {
    private int page;
    private int size;
    private boolean isHistory;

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

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    /**
     * Leaves page and size at 0 and history false.
     */
    public RemindRequest() {
    }

    public RemindRequest(RequestBuilder builder) {
        this.page = builder.page;
        this.size = builder.size;
        this.isHistory = builder.history;
    }

    /**
     * Unlike FeedRequest's builder, this one has setSize, so size can change after construction.
     * Setters return this for chaining.
     */
    public static class RequestBuilder {
        private int page;
        private int size;
        private boolean history;


        public RequestBuilder(int page, int size) {
            this.page = page;
            this.size = size;
        }

        /**
         * Defaults to page 1 with 20 items.
         */
        public RequestBuilder() {
            page = 1;
            size = 20;
        }

        public RequestBuilder setHistory(boolean history) {
            this.history = history;
            return this;
        }

        public RequestBuilder setPage(int page) {
            this.page = page;
            return this;
        }

        public RequestBuilder setSize(int size) {
            this.size = size;
            return this;
        }


        public RemindRequest build() {
            return new RemindRequest(this);
        }
    }

}
