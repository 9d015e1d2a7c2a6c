/*
 * Base for search results, holding a list of MatchRange entries that stays null until setRangeList
 * runs.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data.bean;

import java.util.List;

public class SearchItem {

    private List<MatchRange> rangeList;

    public List<MatchRange> getRangeList() {
        return rangeList;
    }

    public void setRangeList(List<MatchRange> rangeList) {
        this.rangeList = rangeList;
    }
}
