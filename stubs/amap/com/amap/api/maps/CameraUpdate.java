/*
 * Stand-in for the AMap map SDK's CameraUpdate (com.amap.api.maps), written from the app's callers
 * only: a change of the camera, worked out from the camera it starts from and the view's size.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition from, int width, int height);
}
