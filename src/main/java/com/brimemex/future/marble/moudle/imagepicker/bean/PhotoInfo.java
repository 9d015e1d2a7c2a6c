/*
 * Serializable photo bean carrying paths, media id, size, dimensions and three flags; choose is
 * the only flag with a setter, camera stays false, and imageRemote is true only for objects built
 * by the three-argument constructor.
 */
package com.brimemex.future.marble.moudle.imagepicker.bean;

import java.io.Serializable;

/**
 * 一张图片。filePath is the "file://" form used for display, absolutePath the file itself (or the
 * remote file name of an uploaded image, with isImageRemote set).
 */
public class PhotoInfo implements Serializable {
    private int imageId;
    private String filePath;
    private String absolutePath;
    private long size;
    private int width;
    private int height;
    /**
     * PickerAlbumActivity reads this after a select click to decide whether to add the photo to
     * its selection or remove it.
     */
    private boolean choose = false;
    private boolean camera = false;
    private boolean imageRemote = false;

    public PhotoInfo() {
    }

    /**
     * 已上传的图片。
     */
    public PhotoInfo(String fileName, int width, int height) {
        // Both paths get the same remote file name, so code reading either one sees it; size and
        // imageId stay 0 and choose stays false.
        this.absolutePath = fileName;
        this.filePath = fileName;
        this.width = width;
        this.height = height;
        this.imageRemote = true;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public boolean isCamera() {
        return camera;
    }

    public boolean isImageRemote() {
        return imageRemote;
    }
}
