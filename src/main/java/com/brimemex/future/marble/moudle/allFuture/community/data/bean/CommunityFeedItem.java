/*
 * Holds one feed card as plain fields, each with a getter and setter and no other logic: object
 * fields stay null and numbers zero until set, setters store values unchecked, and getters hand
 * back the stored references. Being Serializable, a card is written out together with every
 * non-null object it refers to, so the author, vote, image and video types must be serializable
 * too.
 */
package com.brimemex.future.marble.moudle.allFuture.community.data.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.AuthorInfo;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A community feed card (post, article, vote or guess): its author, text, media, circles and
 * counts. socialType names the kind; voteInfo is set for votes and guesses only.
 */
public class CommunityFeedItem implements ICommunityItem, Serializable {
    /**
     * Primitive, so a card whose id was never set reads 0 rather than null.
     */
    private long id;
    private String socialType;
    private String title;
    private String summary;
    private String introduction;
    private String action;
    private String transmitAction;
    /**
     * Both times are kept as strings exactly as set; nothing here parses or orders them.
     */
    private String createTime;
    private String replyTime;
    /**
     * The three counts start at 0 and are stored as given; no lower bound is enforced, so a value
     * below zero is kept as is.
     */
    private int likeNum;
    private int commentNum;
    private int transmitNum;
    /**
     * Read through isLike() and written through setLike(), so JavaBeans-style introspection sees a
     * property named like, while tools that map fields directly see isLike.
     */
    private boolean isLike;
    private AuthorInfo authorInfo;
    private VoteInfo voteInfo;
    /**
     * Images and videos are separate lists and poster is a single image; nothing here requires any
     * of them to be set.
     */
    private List<ImageObject> images;
    private List<VideoObject> videos;
    private ImageObject poster;
    private List<EntranceItem> circles;
    /**
     * Tags are bare Long values, whereas circles hold full EntranceItem objects.
     */
    private List<Long> tags;
    /**
     * Each activity is a RelatedActivityInfo, itself Serializable, so it goes along when the card
     * is serialized.
     */
    private List<RelatedActivityInfo> activities;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSocialType() {
        return socialType;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTransmitAction() {
        return transmitAction;
    }

    public void setTransmitAction(String transmitAction) {
        this.transmitAction = transmitAction;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getTransmitNum() {
        return transmitNum;
    }

    public void setTransmitNum(int transmitNum) {
        this.transmitNum = transmitNum;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        this.isLike = like;
    }

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }

    public List<ImageObject> getImages() {
        // Returns the stored list itself, so changes made through it change this card.
        return images;
    }

    public void setImages(List<ImageObject> images) {
        this.images = images;
    }

    public List<VideoObject> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoObject> videos) {
        this.videos = videos;
    }

    public ImageObject getPoster() {
        return poster;
    }

    public void setPoster(ImageObject poster) {
        this.poster = poster;
    }

    public List<EntranceItem> getCircles() {
        return circles;
    }

    public void setCircles(List<EntranceItem> circles) {
        this.circles = circles;
    }

    public List<Long> getTags() {
        return tags;
    }

    public void setTags(List<Long> tags) {
        this.tags = tags;
    }

    public List<RelatedActivityInfo> getActivities() {
        return activities;
    }

    public void setActivities(List<RelatedActivityInfo> activities) {
        this.activities = activities;
    }
}
