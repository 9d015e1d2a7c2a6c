/*
 * Stand-in for the AMap map SDK's CameraPosition (com.amap.api.maps.model), written from the app's
 * callers only: the point the map is centred on and its zoom level.
 */
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
