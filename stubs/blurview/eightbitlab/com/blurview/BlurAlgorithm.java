/*
 * Stand-in for BlurView (eightbitlab.com.blurview), which no registry serves:
 * the members this app calls, written from its callers.
 */
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/** Blurs a bitmap in place by a radius in pixels. */
public interface BlurAlgorithm {
    Bitmap blur(Bitmap bitmap, float blurRadius);
}
