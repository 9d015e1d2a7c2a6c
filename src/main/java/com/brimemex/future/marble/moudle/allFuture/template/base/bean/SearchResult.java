/*
 * Serializable page of search items: a page number and a list of title and action pairs, with a
 * way to keep the page number while dropping the items.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通用搜索的一页结果
 */
public class SearchResult implements Serializable {
    private int page;
    /**
     * Null until setList is called; the getter returns this same list, so changes made through it
     * affect the bean.
     */
    private List<SearchItemBean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<SearchItemBean> getList() {
        return list;
    }

    public void setList(List<SearchItemBean> list) {
        this.list = list;
    }

    /**
     * 只带页码的副本，用来记住翻到了哪一页
     */
    public SearchResult getSearchResultWithoutData() {
        // The copy's list stays null, so callers reading getList on it must allow for that.
        SearchResult result = new SearchResult();
        result.setPage(page);
        return result;
    }

    public static class SearchItemBean implements Serializable {
        private String title;
        private String action;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
