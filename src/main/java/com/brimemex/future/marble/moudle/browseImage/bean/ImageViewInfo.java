/*
 * Holds a Rect and an x and y scale; the fields are protected, so subclasses may read or change
 * them directly.
 */
package com.brimemex.future.marble.moudle.browseImage.bean;

import android.graphics.Rect;

/**
 * 一张缩略图在屏幕上的显示区域和缩放，用于进出大图浏览的过渡动画。Bounds stay null until set.
 */
public class ImageViewInfo {
    protected Rect bounds;
    /**
     * Both scales start at 1, meaning no scaling, and change only together through setScale.
     */
    protected float scaleX = 1f;
    protected float scaleY = 1f;

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
