/*
 * Describes a social item attached to a message: activity, article, circle and guess ids and
 * titles, media links and a status int, all as plain fields. Only the image and video getters do
 * work, turning a scheme-relative link into an https one; every other getter returns its value as
 * set.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import java.util.List;

public class SocialInfoPojo {
    private String activityTitle;
    /**
     * activityId, articleId and guessId are primitive longs, so an unset id reads as 0.
     */
    private long activityId;
    private String tagName;
    private long articleId;
    private String postUrl;
    private String circleTitle;
    /**
     * A list here, whereas NewsContent holds a single CommonTagInfo; the getter returns the same
     * reference the setter stored.
     */
    private List<CommonTagInfo> circles;
    private String articleTitle;
    private String articleContent;
    private String imageUrl;
    private String videoUrl;
    private int activeStatus;
    private long guessId;
    private String guessTitle;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public String getCircleTitle() {
        return circleTitle;
    }

    public void setCircleTitle(String circleTitle) {
        this.circleTitle = circleTitle;
    }

    public List<CommonTagInfo> getCircles() {
        return circles;
    }

    public void setCircles(List<CommonTagInfo> circles) {
        this.circles = circles;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getImageUrl() {
        if (imageUrl == null)
            return null;
        return imageUrl.startsWith("http") ? imageUrl : "https:" + imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        // Same rule as getImageUrl: null stays null, and a link not starting with "http" gains
        // "https:".
        if (videoUrl == null)
            return null;
        return videoUrl.startsWith("http") ? videoUrl : "https:" + videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getGuessId() {
        return guessId;
    }

    public void setGuessId(long guessId) {
        this.guessId = guessId;
    }

    public String getGuessTitle() {
        return guessTitle;
    }

    public void setGuessTitle(String guessTitle) {
        this.guessTitle = guessTitle;
    }
}
