/*
 * Two callbacks for a crop: one receives the cropped bitmap, the other the Throwable when cropping
 * fails.
 */
package com.brimemex.future.marble.AHcommon.uCrop.callback;

import android.graphics.Bitmap;

public interface BitmapCropCallback {

    void onBitmapCropped(Bitmap bitmap);

    void onCropFailure(Throwable t);
}
