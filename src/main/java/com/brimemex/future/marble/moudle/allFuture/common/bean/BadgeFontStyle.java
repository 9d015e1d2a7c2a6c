/*
 * Holds a badge's three colour strings, for text, fill and border, as plain serializable get/set
 * pairs; nothing here parses or checks the strings, and an unset colour stays null for the reader
 * to handle.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * Colours of a channel badge, "#rrggbb".
 */
public class BadgeFontStyle implements Serializable {
    private String fontColor;
    private String bgColor;
    private String borderColor;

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

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }
}
