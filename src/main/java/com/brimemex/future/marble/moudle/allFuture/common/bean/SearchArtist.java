/*
 * Holds one artist search hit as an id, a name and an avatar; unlike the node types, the avatar is
 * a bare url String, not an ImageObject, so no size comes with it.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * An artist search result.
 */
public class SearchArtist implements Serializable {
    private long id;
    private String name;
    private String avatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
