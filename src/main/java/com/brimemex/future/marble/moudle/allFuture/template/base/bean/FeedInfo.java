/*
 * Serializable feed settings: a source string, extra sources, a history flag and a nested display
 * style. The style is null until setStyle is called, so code that reads getStyle() on a fresh
 * instance must set a style first. A new FeedStyle carries its own layout and timeline color
 * defaults, and its three flags start false.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.bean;

import java.io.Serializable;
import java.util.List;

public class FeedInfo implements Serializable {

    private String source;

    private FeedStyle style;

    private List<String> extendSources;

    private boolean showHistory;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public FeedStyle getStyle() {
        return style;
    }

    public void setStyle(FeedStyle style) {
        this.style = style;
    }

    public List<String> getExtendSources() {
        return extendSources;
    }

    public void setExtendSources(List<String> extendSources) {
        this.extendSources = extendSources;
    }

    public boolean isShowHistory() {
        return showHistory;
    }

    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    public static class FeedStyle implements Serializable {
        private String layout = "timeline_collapse_auto_load";

        /**
         * A "#RRGGBB" hex color kept as text; nothing here parses or checks it.
         */
        private String timelineColor = "#22C09F";

        /**
         * The accessors are isNodePage and setNodePage, and isNodeSpecialPage follows the same
         * pattern; the explicit false matches the boolean default.
         */
        private boolean isNodePage = false;

        private boolean isNodeSpecialPage = false;

        private boolean showCommonTagName = false;

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public String getTimelineColor() {
            return timelineColor;
        }

        public void setTimelineColor(String timelineColor) {
            this.timelineColor = timelineColor;
        }

        public boolean isNodePage() {
            return isNodePage;
        }

        public void setNodePage(boolean nodePage) {
            isNodePage = nodePage;
        }

        public boolean isShowCommonTagName() {
            return showCommonTagName;
        }

        public void setShowCommonTagName(boolean showCommonTagName) {
            this.showCommonTagName = showCommonTagName;
        }

        public boolean isNodeSpecialPage() {
            return isNodeSpecialPage;
        }

        public void setNodeSpecialPage(boolean nodeSpecialPage) {
            isNodeSpecialPage = nodeSpecialPage;
        }
    }
}
