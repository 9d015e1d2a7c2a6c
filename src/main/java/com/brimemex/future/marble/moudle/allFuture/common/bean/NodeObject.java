/*
 * Holds the shared fields of a node page, which ArtistObject and VenueObject extend (VenueObject
 * adds an address). It keeps two images, cover and poster, a background colour string, and a
 * follow flag that setHasFollowed changes in place.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * A node page (artist, venue, team) and whether the user follows it.
 */
public class NodeObject implements Serializable {
    private long id;
    private String name;
    private String intro;
    private ImageObject cover;
    /**
     * poster is a separate ImageObject from cover, so each may be null on its own.
     */
    private ImageObject poster;
    /**
     * bgColor is a colour string passed through unparsed.
     */
    private String bgColor;
    private boolean hasFollowed;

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public ImageObject getCover() {
        return cover;
    }

    public void setCover(ImageObject cover) {
        this.cover = cover;
    }

    public ImageObject getPoster() {
        return poster;
    }

    public void setPoster(ImageObject poster) {
        this.poster = poster;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }
}
