package com.brimemex.future.marble.moudle.allFuture.template.base;

/**
 * The sections of a channel list page: each returns the id of its view in the page's layout, or 0
 * when the template has no such section.
 */
public interface IListTemplate {
    int getTopBarId();

    int getTabId();

    int getTagId();

    int getFilterId();

    int getFeedId();

    int getErrorId();
}
