/*
 * Stand-in for the AMap map SDK's Marker (com.amap.api.maps.model), written from the app's callers
 * only: a point on the map with its picture, anchor, draw order, snippet and attached object. The
 * map view draws nothing; the map keeps its markers in a list.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> markers;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private LatLng position;
    private float zIndex;
    private String snippet;
    private Object object;

    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        position = options.position;
        zIndex = options.zIndex;
        markers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Draws this marker above every other one of its map. */
    public void setToTop() {
        for (Marker marker : markers) {
            if (marker != this) {
                zIndex = Math.max(zIndex, marker.zIndex + 1);
            }
        }
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        markers.remove(this);
    }
}
