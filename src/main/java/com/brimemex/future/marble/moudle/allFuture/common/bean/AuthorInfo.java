package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * The author of a comment or feed card, with the official and talent marks shown beside the name.
 * hasFollowed is read and set both as the field and through isHasFollowed/setHasFollowed.
 */
public class AuthorInfo extends CertificationInfo implements Serializable {
    private long id;
    private String username;
    private ImageObject cover;
    private String action;
    private String intro;
    public boolean hasFollowed;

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
}
