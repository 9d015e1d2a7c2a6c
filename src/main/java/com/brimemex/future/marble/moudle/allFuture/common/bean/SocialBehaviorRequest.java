/*
 * Builds the body of a social action request: the action name, a boolean operation flag, the
 * social item and the target each as an id with a type string, and the acting and receiving user
 * ids. It is filled through setters and has no logic.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * Body of a social action (like, share, transmit) on a target.
 */
public class SocialBehaviorRequest implements Serializable {
    private String action;
    private boolean operation;
    /**
     * Each id is a long that reads 0 when unset rather than null.
     */
    private long socialId;
    private String socialType;
    private long targetId;
    private String targetType;
    private long toUserId;
    private long userId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The boolean getter is named getOperation, not isOperation; JavaBeans naming accepts both
     * forms for a boolean.
     */
    public boolean getOperation() {
        return operation;
    }

    public void setOperation(boolean operation) {
        this.operation = operation;
    }

    public long getSocialId() {
        return socialId;
    }

    public void setSocialId(long socialId) {
        this.socialId = socialId;
    }

    public String getSocialType() {
        return socialType;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
