package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * The author of a comment.
 */
public class AuthorInfo implements Serializable {
    private long userId;
    private String nickName;
    private String avatar;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
