/*
 * Holds one follow record as plain fields with matching getters and setters and no other logic. It
 * has two UserInfo references (from and to), a FollowInfo, string action, module and creation
 * time, a numeric tag id, two int kinds and a followed flag.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be written with Java serialization; UserInfo is
 * Serializable as well, so the fromUser and toUser values can go with it.
 */
public class Follow implements Serializable {
    private String action;
    /**
     * A primitive long, so an unset tag id reads as 0 rather than null, unlike the boxed Long ids
     * in SaveUserFollowingRequest.
     */
    private long commonTagId;
    private String module;
    /**
     * Kept as the raw string it was set with; nothing here parses or formats it.
     */
    private String createTime;
    private UserInfo fromUser;
    /**
     * relationType and attentionType are bare ints with no range check; any value set is returned
     * unchanged by the getters.
     */
    private int relationType;
    private int attentionType;
    private UserInfo toUser;
    private FollowInfo followedInfo;
    private boolean hasFollowed;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(long commonTagId) {
        this.commonTagId = commonTagId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserInfo fromUser) {
        this.fromUser = fromUser;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(int attentionType) {
        this.attentionType = attentionType;
    }

    public UserInfo getToUser() {
        return toUser;
    }

    public void setToUser(UserInfo toUser) {
        this.toUser = toUser;
    }

    public FollowInfo getFollowedInfo() {
        return followedInfo;
    }

    public void setFollowedInfo(FollowInfo followedInfo) {
        this.followedInfo = followedInfo;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

}
