/*
 * Stand-in for the AMap map SDK's Projection (com.amap.api.maps), written from the app's callers
 * only: screen pixels to coordinates for the map's camera and view size, in Web Mercator with 256
 * pixels a tile at zoom 0.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = 256 * Math.pow(2, map.getCameraPosition().zoom);
        LatLng center = map.getCameraPosition().target;
        return latLng(x(center.longitude) + (point.x - map.width / 2.0) / scale,
                y(center.latitude) + (point.y - map.height / 2.0) / scale);
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = 256 * Math.pow(2, map.getCameraPosition().zoom);
        LatLng center = map.getCameraPosition().target;
        return new Point((int) Math.round(map.width / 2.0 + (x(latLng.longitude) - x(center.longitude)) * scale),
                (int) Math.round(map.height / 2.0 + (y(latLng.latitude) - y(center.latitude)) * scale));
    }

    /** Longitude to the world's x, 0 to 1 from west to east. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to the world's y, 0 to 1 from north to south. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
