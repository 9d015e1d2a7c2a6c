/*
 * Serializable shape settings for a badge: a name and an integer border radius, read and written
 * through plain accessors.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

public class BadgeShapeStyle implements Serializable {

    private String name;

    private int borderRadius;

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
