/*
 * A Glide bitmap transformation that passes each decoded bitmap, together with the stored path, to
 * BitmapUtils.reviewPicRotate. It adds a path-derived id to Glide's cache key, so results for
 * different paths are cached under different keys.
 */
package com.brimemex.future.marble.moudle.imagepicker.loader;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bratelor.dls.marble.basesdk.utils.BitmapUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

class RotateTransformation extends BitmapTransformation {

    private String path;

    RotateTransformation(String path) {
        this.path = path;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key depends only on path.hashCode(), so path must be non-null when Glide builds the
        // key.
        messageDigest.update(getId().getBytes());
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // pool, outWidth and outHeight are ignored, so the output size is whatever reviewPicRotate
        // returns.
        return BitmapUtils.reviewPicRotate(toTransform, path);
    }

    public String getId() {
        return "rotate_" + path.hashCode();
    }
}
