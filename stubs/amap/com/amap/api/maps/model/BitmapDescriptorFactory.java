/*
 * Stand-in for the AMap map SDK's BitmapDescriptorFactory (com.amap.api.maps.model), written from
 * the app's callers only: marker pictures from a bitmap or a drawable resource.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }
}
