/*
 * Stand-in for the AMap 3D map SDK's MapView (com.amap.api.maps), written from the app's callers
 * only. The map view is a renderer (map tiles drawn with OpenGL by native code) and is not rebuilt:
 * this is a plain empty view that takes the lifecycle calls the app forwards to it.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
