/*
 * Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location), written from
 * the app's callers only.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
