/*
 * Stand-in for the AMap map SDK's CameraUpdateFactory (com.amap.api.maps), written from the app's
 * callers only: moving the camera to a point, a zoom level, or a box of points fitted into the view
 * less the given paddings (Web Mercator, 256 pixels a tile).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(target, from.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(target, zoom);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(from.target, zoom);
            }
        };
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
                                                   final int paddingRight, final int paddingTop, final int paddingBottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height) {
                double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
                double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
                LatLng center = Projection.latLng((west + east) / 2, (north + south) / 2);
                int w = width - paddingLeft - paddingRight, h = height - paddingTop - paddingBottom;
                if (w <= 0 || h <= 0) {
                    return new CameraPosition(center, from.zoom);
                }
                // Largest zoom at which the box, in world units of one 256-pixel tile, fits w x h.
                double zoom = Math.min(Math.log(w / (256 * Math.max(east - west, 1e-9))),
                        Math.log(h / (256 * Math.max(south - north, 1e-9)))) / Math.log(2);
                return new CameraPosition(center, (float) Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, zoom)));
            }
        };
    }
}
