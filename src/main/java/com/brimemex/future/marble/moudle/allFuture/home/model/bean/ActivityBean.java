/*
 * Plain data holder for one activity card, filled through setters and read through getters, with
 * its three display colours kept in a nested FullViewColor object that every new bean starts with.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

/**
 * An activity card of the whole-scene feed: its category, titles, link and the colours it is drawn in.
 */
public class ActivityBean {

    /**
     * All four strings start null and are stored as given, with no trimming or checks.
     */
    private String commonTagName;
    private String title;
    private String shortTitle;
    private String jumpUrl;
    /**
     * Created eagerly, so a freshly built bean returns a non-null colour object whose three
     * colours are still null.
     */
    private FullViewColor fullViewColor = new FullViewColor();

    public String getCommonTagName() {
        return commonTagName;
    }

    public void setCommonTagName(String commonTagName) {
        this.commonTagName = commonTagName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public FullViewColor getFullViewColor() {
        return fullViewColor;
    }

    /**
     * Replaces the whole colour object; passing null here makes getFullViewColor return null
     * afterwards.
     */
    public void setFullViewColor(FullViewColor fullViewColor) {
        this.fullViewColor = fullViewColor;
    }

    /**
     * Colours as "#RRGGBB"; an empty one leaves the view's own colour.
     */
    public static class FullViewColor {
        /**
         * Each colour starts null, not empty.
         */
        private String titleColor;
        private String fontColor;
        private String bgColor;

        public String getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }
    }
}
