package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * The author of a comment or post: who (id, username, cover as the avatar), the link to their page
 * (action), a short intro and whether the viewer follows them, with their certification.
 */
public class AuthorInfo extends CertificationInfo implements Serializable {
    private long id;
    private String username;
    private ImageObject cover;
    private String action;
    private String intro;
    private boolean hasFollowed;
    private long userId;
    private String nickName;
    private String avatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ImageObject getCover() {
        return cover;
    }

    public void setCover(ImageObject cover) {
        this.cover = cover;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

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
