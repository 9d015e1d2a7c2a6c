/*
 * Callback contract reporting the life of a rendering Surface: when it becomes available, is
 * resized, is updated or is destroyed.
 */
package com.brimemex.future.marble.moudle.video.listener;

import android.view.Surface;

public interface VideoSurfaceListener {
    void onSurfaceAvailable(Surface surface);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    boolean onSurfaceDestroyed(Surface surface);

    void onSurfaceUpdated(Surface surface);
}
