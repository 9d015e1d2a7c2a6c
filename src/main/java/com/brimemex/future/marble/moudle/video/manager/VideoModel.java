/*
 * Mutable description of one video. Only the id and the local flag are fixed after construction;
 * the URLs, title, duration and size can be updated in place. Equality, hashing and the debug text
 * lean on the id being non-null, which the constructor ensures.
 */
package com.brimemex.future.marble.moudle.video.manager;

/**
 * 一个视频的数据。Identity is the id alone, so VideoDataManager keeps one holder per id.
 */
public class VideoModel {
    /**
     * There is no setter, so whether a video is local is decided only by which constructor built
     * it.
     */
    private boolean isLocalVideo;
    private String id;
    private String videoUrl;
    private String coverUrl;
    private String title;
    private int duration;
    private int width;
    private int height;

    public VideoModel(String id, String videoUrl, String coverUrl) {
        this(false, id, videoUrl, coverUrl);
    }

    public VideoModel(boolean isLocalVideo, String id, String videoUrl, String coverUrl) {
        this.isLocalVideo = isLocalVideo;
        // A null id or URL becomes an empty string, so equals and hashCode never see null.
        // coverUrl is stored as given, and setVideoUrl can later store null.
        this.id = id == null ? "" : id;
        this.videoUrl = videoUrl == null ? "" : videoUrl;
        this.coverUrl = coverUrl;
    }

    /**
     * Each call builds a fresh object. All of them, and any model built with a null id, are equal
     * to each other because they share the empty id.
     */
    public static VideoModel EMPTY() {
        return new VideoModel("", "", "");
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public String getId() {
        return id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof VideoModel)) return false;
        // Two models with the same id but different URLs, titles or sizes are equal. Since
        // hashCode reads only the final id, changing the other fields does not move a model within
        // a hash set.
        return id.equals(((VideoModel) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "VideoModel{id=" + id + ", videoUrl=" + videoUrl + "}";
    }
}
