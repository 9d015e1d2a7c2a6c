/*
 * Holds a nullable latitude and longitude, filled from two doubles, from a MapPoint, or left
 * empty, and is Serializable so it can travel inside events and related users.
 */
package com.brimemex.future.marble.common.bean;

import com.brimemex.future.marble.AHcommon.map.bean.MapPoint;
import java.io.Serializable;

/**
 * A position; both coordinates stay null when built from no point.
 */
public class LatLon implements Serializable {

    public LatLon() {
    }

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public LatLon(MapPoint point) {
        if (point != null) {
            this.lat = point.getLatitude();
            this.lon = point.getLongitude();
        }
    }

    /**
     * Boxed, so a coordinate that was never set reads null rather than 0.0, and callers must check
     * it before unboxing.
     */
    private Double lat;
    private Double lon;

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
