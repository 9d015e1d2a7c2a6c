/*
 * Serializable pair of double coordinates with plain accessors; unset values read as 0.0, and no
 * range is checked on either.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import java.io.Serializable;

/**
 * 用户所在位置的经纬度
 */
public class Location implements Serializable {

    private double lat;

    private double lon;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
