/*
 * Carries a guess result's text together with a list of HighlightIndex ranges marking parts of
 * that text; both levels are plain serializable get/set holders.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The result text of a guess, with the [startIndex, endIndex) ranges of it that are highlighted.
 */
public class GuessResultTips implements Serializable {
    private String text;
    private List<HighlightIndex> highlightIndexes;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<HighlightIndex> getHighlightIndexes() {
        return highlightIndexes;
    }

    public void setHighlightIndexes(List<HighlightIndex> highlightIndexes) {
        this.highlightIndexes = highlightIndexes;
    }

    /**
     * One highlighted range; both ends are ints that default to 0, and nothing here orders them or
     * bounds them by the length of the text.
     */
    public static class HighlightIndex implements Serializable {
        private int startIndex;
        private int endIndex;

        public int getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }
    }
}
