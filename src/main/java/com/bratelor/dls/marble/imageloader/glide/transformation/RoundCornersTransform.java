/*
 * Glide calls transform with a decoded bitmap and the target size. The bitmap is first
 * centre-cropped to that size. It is then painted through a bitmap shader into a cleared pooled
 * ARGB_8888 bitmap, filling only a rounded-rectangle path, so the cut-off corners stay
 * transparent. equals, hashCode and the disk cache key all come from one string of the radius and
 * the four corner flags.
 */
package com.bratelor.dls.marble.imageloader.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Crops the image to the target size and rounds the chosen corners with the given radius. */
public class RoundCornersTransform extends BitmapTransformation {

    private final float mRadius;
    private boolean mLeftTop = true;
    private boolean mRightTop = true;
    private boolean mLeftBottom = true;
    private boolean mRightBottom = true;

    public RoundCornersTransform(Context context, float radius) {
        mRadius = radius;
    }

    /**
     * Every corner is round until this is called; the flags also change the cache key.
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        mLeftTop = leftTop;
        mRightTop = rightTop;
        mLeftBottom = leftBottom;
        mRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = mRadius;
        // Path radii come in x, y pairs, clockwise from the top-left corner: top-left, top-right,
        // bottom-right, bottom-left. This puts the bottom pairs in the opposite order to the
        // setter's arguments. With radius 8 and only the top corners on, the radii are
        // 8,8,8,8,0,0,0,0.
        float[] radii = {
                mLeftTop ? r : 0, mLeftTop ? r : 0, mRightTop ? r : 0, mRightTop ? r : 0,
                mRightBottom ? r : 0, mRightBottom ? r : 0, mLeftBottom ? r : 0, mLeftBottom ? r : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    private String key() {
        // Radius 8 with every corner on gives RoundCornersTransform8.0truetruetruetrue, because
        // the float prints as 8.0.
        return "RoundCornersTransform" + mRadius + mLeftTop + mRightTop + mLeftBottom + mRightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornersTransform && ((RoundCornersTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }
}
