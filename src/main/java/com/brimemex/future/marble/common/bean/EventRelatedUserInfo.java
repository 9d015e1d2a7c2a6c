/*
 * Carries one related user or place of an event as plain fields, each with a getter and setter
 * that stores and returns the value without checks. It is Serializable, so it travels inside an
 * EventItem's relatedLocationInfo list, and its geo is a LatLon, which is Serializable too.
 */
package com.brimemex.future.marble.common.bean;

import java.io.Serializable;

/**
 * A user or place related to an event. type says how: USER_PUBLISH, USER_INTERESTED,
 * USER_REGISTERED, or EVENT_LOCATION for the event's place.
 */
public class EventRelatedUserInfo implements Serializable {

    private long id;
    private String name;
    private String avatar;
    /**
     * Kept as text and never checked against the four kinds named above, so any other string
     * passes through unchanged.
     */
    private String type;
    private String gender;
    private LatLon geo;
    /**
     * createTime is text and is never parsed here.
     */
    private String createTime;
    private boolean kolUserFlag;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public LatLon getGeo() {
        return geo;
    }

    public void setGeo(LatLon geo) {
        this.geo = geo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isKolUserFlag() {
        return kolUserFlag;
    }

    public void setKolUserFlag(boolean kolUserFlag) {
        this.kolUserFlag = kolUserFlag;
    }
}
