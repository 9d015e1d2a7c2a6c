/*
 * Serializable bean for one video: media id, local path, duration, size, dimensions and MIME type,
 * plus four more strings for later stages; plain accessors with no checks.
 */
package com.brimemex.future.marble.moudle.imagepicker.media.bean;

import java.io.Serializable;

/**
 * 媒体库中的一个视频。compressPath is where the compressed copy goes (or the original when no
 * compression is needed); remotePath and thumb are filled in after the upload.
 */
public class MediaBean implements Serializable {
    private int id;
    private String path;
    /**
     * A primitive long; its unit is not fixed here, so callers must agree on it.
     */
    private long duration;
    private int width;
    private int height;
    /**
     * Keeps the underscore, so its accessors are getMime_type and setMime_type.
     */
    private String mime_type;
    private long size;
    /**
     * Null until set; nothing here compares it with path to tell whether a compressed copy exists.
     */
    private String compressPath;
    private String remotePath;
    private String thumb;
    /**
     * Kept apart from remotePath and thumb; nothing here derives one from another.
     */
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
