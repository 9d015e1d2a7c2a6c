/*
 * Stand-in for the AMap map SDK's MarkerOptions (com.amap.api.maps.model), written from the app's
 * callers only: what a new marker starts with.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;
    LatLng position;
    float zIndex;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
