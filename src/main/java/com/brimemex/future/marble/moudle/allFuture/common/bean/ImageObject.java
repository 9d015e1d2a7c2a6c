/*
 * Describes an image by url and pixel size; the fields are public and also have get/set pairs, so
 * both paths reach the same state.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * An image by url with its pixel size (0 when unknown).
 */
public class ImageObject implements Serializable {

    public String url;
    public int width;
    public int height;

    public ImageObject() {
    }

    /**
     * Sets only the url; width and height stay 0.
     */
    public ImageObject(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
