/*
 * Stand-in for the AMap map SDK's BitmapDescriptor (com.amap.api.maps.model), written from the
 * app's callers only: the picture a marker shows, a bitmap or a drawable resource id. The map view
 * draws nothing, so it is only kept.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResId() {
        return resId;
    }
}
