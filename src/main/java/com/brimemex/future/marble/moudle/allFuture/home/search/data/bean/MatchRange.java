/*
 * Serializable, so a range can be put into an Intent or Bundle along with its hit.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.data.bean;

import java.io.Serializable;

/**
 * 搜索命中的一段文字：[start, end) 的字符下标
 */
public class MatchRange implements Serializable {
    private int start;
    /**
     * Exclusive: start 2 and end 5 cover characters 2, 3 and 4.
     */
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
