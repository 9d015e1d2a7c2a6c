/*
 * Serializable media entry with optional image and video objects, a type string and a cover flag.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

public class FeedMedia implements Serializable {

    private int id;

    private String type;

    private ImageObject image;

    private VideoObject video;

    private boolean coverFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ImageObject getImage() {
        return image;
    }

    public void setImage(ImageObject image) {
        this.image = image;
    }

    public VideoObject getVideo() {
        return video;
    }

    public void setVideo(VideoObject video) {
        this.video = video;
    }

    /**
     * Prefers the image URL and falls back to the video thumbnail only when image is null,
     * returning null with neither; an image whose URL is null still yields null.
     */
    public String getImageUrl() {
        return image != null ? image.getUrl() : video != null ? video.getThumb() : null;
    }

    public boolean isCoverFlag() {
        return coverFlag;
    }

    public void setCoverFlag(boolean coverFlag) {
        this.coverFlag = coverFlag;
    }

    /**
     * Compares type to "VIDEO" ignoring case, so "video" counts and a null type gives false.
     */
    public boolean isVideo() {
        return "VIDEO".equalsIgnoreCase(type);
    }
}
