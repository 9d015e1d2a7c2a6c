/*
 * Holds one news entry's text, media links, tag names and a CommonTagInfo as plain fields. The
 * avatar, video and picture getters normalize their links; every other getter returns its value as
 * set.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import android.text.TextUtils;

import java.util.List;

public class NewsContent {
    private String followingAction;
    /**
     * summary and avatar start as empty strings, so a fresh instance returns "" from getSummary
     * but null from getAvatar, which treats empty as absent.
     */
    private String summary = "";
    private String avatar = "";
    private String newsContentAction;
    private String title;
    private String text;
    private String video;
    private String picture;
    /**
     * Stored as the list reference passed to the setter and returned as-is by the getter.
     */
    private List<String> tagName;
    private CommonTagInfo circles;

    public String getFollowingAction() {
        return followingAction;
    }

    public void setFollowingAction(String followingAction) {
        this.followingAction = followingAction;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            return null;
        }
        return avatar.startsWith("http") ? avatar : "https:" + avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNewsContentAction() {
        return newsContentAction;
    }

    public void setNewsContentAction(String newsContentAction) {
        this.newsContentAction = newsContentAction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideo() {
        // Same rule as getAvatar: null or empty gives null, a scheme-relative link gains "https:",
        // and an http or https link passes through unchanged.
        if (TextUtils.isEmpty(video)) {
            return null;
        }
        return video.startsWith("http") ? video : "https:" + video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Uses the same normalization as getVideo and getAvatar.
     */
    public String getPicture() {
        if (TextUtils.isEmpty(picture)) {
            return null;
        }
        return picture.startsWith("http") ? picture : "https:" + picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public List<String> getTagName() {
        return tagName;
    }

    public void setTagName(List<String> tagName) {
        this.tagName = tagName;
    }

    public CommonTagInfo getCircles() {
        return circles;
    }

    public void setCircles(CommonTagInfo circles) {
        this.circles = circles;
    }
}
