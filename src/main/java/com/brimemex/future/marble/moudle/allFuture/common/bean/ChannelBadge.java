/*
 * Serializable channel badge: a display name plus separate font and shape style objects. Both
 * style references start null, so readers must check them before use.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

public class ChannelBadge implements Serializable {

    private String badgeName;

    private BadgeFontStyle fontStyle;

    /**
     * Supplies the name and border radius defined in BadgeShapeStyle.
     */
    private BadgeShapeStyle shapeStyle;

    public BadgeFontStyle getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(BadgeFontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    public BadgeShapeStyle getShapeStyle() {
        return shapeStyle;
    }

    public void setShapeStyle(BadgeShapeStyle shapeStyle) {
        this.shapeStyle = shapeStyle;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }
}
