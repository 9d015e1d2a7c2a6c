/*
 * Keeps one Matrix that maps image pixels to view pixels, and one crop rectangle in view
 * coordinates. resetMatrix recomputes both when the view size, the output size or the image
 * changes. The scale and scroll detectors then post-multiply the matrix, and each step is followed
 * by keepCropCovered. getCroppedImage inverts the matrix to turn the crop rectangle back into
 * bitmap pixels, and UCropView reads the same rectangle to draw its overlay.
 */
package com.brimemex.future.marble.AHcommon.uCrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可拖动、缩放的裁剪图片。The crop area is the largest rect of the output aspect ratio that fits
 * the view with a margin, centred; the image is first scaled to cover it. getCroppedImage returns
 * the part of the image under the crop area, scaled to the output size when one is set.
 */
public class GestureCropImageView extends AppCompatImageView {

    /**
     * Fraction of the view's width and height left free on each side of a fixed-ratio crop area.
     * At 0.1, 80% of each dimension is left for the crop.
     */
    private static final float CROP_MARGIN = 0.1f;
    /**
     * Zoom cap relative to mMinScale: the image can reach five times the scale that just covers
     * the crop area.
     */
    private static final float MAX_SCALE = 5f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mCropRect = new RectF();
    private int mOutputX;
    private int mOutputY;
    private boolean mScaleEnabled = true;
    private boolean mRotateEnabled = true;
    private boolean mGestureEnabled = true;
    /**
     * Scale at which the image just covers the crop area, set by resetMatrix. Pinch zoom is
     * clamped between this value and MAX_SCALE times it.
     */
    private float mMinScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw through the matrix passed to setImageMatrix
        // instead of fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                // Clamps the step so the resulting scale stays within [mMinScale, MAX_SCALE *
                // mMinScale]. With mMinScale 0.5 and a current scale of 2.4, the factor is at most
                // 2.5/2.4 ≈ 1.04, so zoom stops at 2.5. At a current scale of 0.6 with a gesture
                // factor of 0.5, the factor is raised to 0.5/0.6 ≈ 0.83, giving 0.5.
                float factor = Math.max(mMinScale / current, Math.min(detector.getScaleFactor(), MAX_SCALE * mMinScale / current));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Zooming about a focus point away from the centre can uncover an edge of the crop
                // area, so the image is shifted back after each scale step.
                keepCropCovered();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                keepCropCovered();
                return true;
            }
        });
    }

    /**
     * 输出图片的宽高；0 表示不限定比例，裁剪区域为整个 View。
     */
    public void setOutput(int outputX, int outputY) {
        mOutputX = outputX;
        mOutputY = outputY;
        // Recomputes the crop area and the fit at once. Before layout the width is 0, so this
        // returns early and onSizeChanged does the work later.
        resetMatrix();
    }

    public void setImageUri(Uri inputUri, Uri outputUri) {
        // A file URI is converted to its filesystem path for decodeFile; any other scheme is
        // passed as the URI string.
        String path = "file".equals(inputUri.getScheme()) ? inputUri.getPath() : inputUri.toString();
        setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's setImageBitmap also ends up here, so every new image gets a fit computed
        // from its own size.
        resetMatrix();
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        mScaleEnabled = scaleEnabled;
    }

    public boolean isRotateEnabled() {
        return mRotateEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mRotateEnabled = rotateEnabled;
    }

    public void setGestureDetector(boolean enabled) {
        mGestureEnabled = enabled;
    }

    public RectF getCropRect() {
        return mCropRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When gestures are off the event is not consumed and goes on to the parent views.
        if (!mGestureEnabled) {
            return false;
        }
        if (mScaleEnabled) {
            // The scale detector sees events only while scaling is enabled. The scroll detector
            // always runs, so dragging still works with scaling off.
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of the gesture, through the up event, coming to
        // this view.
        return true;
    }

    private void resetMatrix() {
        int width = getWidth();
        int height = getHeight();
        Drawable drawable = getDrawable();
        // A crop area can't be computed without a size; onSizeChanged calls this again after
        // layout.
        if (width == 0 || height == 0) {
            return;
        }
        if (mOutputX > 0 && mOutputY > 0) {
            float maxW = width * (1 - 2 * CROP_MARGIN);
            float maxH = height * (1 - 2 * CROP_MARGIN);
            // Fits the output ratio inside the margin box. For a 1000×2000 view and output
            // 400×300, maxW is 800 and maxH 1600. 1600*400/300 ≈ 2133 is larger than 800, so cropW
            // is 800 and cropH 600, centred at (100, 700)-(900, 1300).
            float cropW = Math.min(maxW, maxH * mOutputX / mOutputY);
            float cropH = cropW * mOutputY / mOutputX;
            mCropRect.set((width - cropW) / 2, (height - cropH) / 2, (width + cropW) / 2, (height + cropH) / 2);
        } else {
            // With either output dimension at 0 or below there is no ratio, and the crop area is
            // the whole view with no margin.
            mCropRect.set(0, 0, width, height);
        }
        // Starting from identity discards any earlier zoom or drag, so every reset re-centres the
        // image.
        mMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            // The larger of the two ratios makes both sides at least the crop size. A 1000×500
            // image in an 800×600 crop gets max(0.8, 1.2) = 1.2 and overflows horizontally to
            // 1200.
            mMinScale = Math.max(mCropRect.width() / dw, mCropRect.height() / dh);
            mMatrix.postScale(mMinScale, mMinScale);
            // Shifts the scaled image so its centre lands on the crop area's centre.
            mMatrix.postTranslate(mCropRect.centerX() - dw * mMinScale / 2, mCropRect.centerY() - dh * mMinScale / 2);
        }
        // With no usable drawable the identity matrix is applied, and mMinScale keeps its previous
        // value.
        setImageMatrix(mMatrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Reads the x scale only. Every change here scales both axes alike and never rotates, so
        // this value is the zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * The image may not be dragged so far that the crop area shows anything but the image.
     */
    private void keepCropCovered() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The image bounds mapped through the matrix give where the image sits on screen.
            RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mMatrix.mapRect(image);
            // Closes a gap on the left first, otherwise one on the right. If the image's left maps
            // to 120 and the crop's left is 100, dx is -20, so the image moves left until the
            // edges meet. dy works the same way for top and bottom.
            float dx = image.left > mCropRect.left ? mCropRect.left - image.left
                    : image.right < mCropRect.right ? mCropRect.right - image.right : 0;
            float dy = image.top > mCropRect.top ? mCropRect.top - image.top
                    : image.bottom < mCropRect.bottom ? mCropRect.bottom - image.bottom : 0;
            mMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Null when there is no bitmap to crop.
     */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        Matrix inverse = new Matrix();
        // Inverting the matrix maps the crop rectangle from view coordinates back into the
        // drawable's own coordinates.
        mMatrix.invert(inverse);
        RectF area = new RectF(mCropRect);
        inverse.mapRect(area);
        // Rounding and then clamping to the bitmap bounds keeps createBitmap inside the source.
        // For example, an area of (-0.4, 10.6)-(800.2, 610.5) on an 800×600 bitmap becomes left 0,
        // top 11, right 800, bottom 600.
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int right = Math.min(source.getWidth(), Math.round(area.right));
        int bottom = Math.min(source.getHeight(), Math.round(area.bottom));
        // An empty area after clamping would make createBitmap throw, so null is returned instead.
        if (right <= left || bottom <= top) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(source, left, top, right - left, bottom - top);
        if (mOutputX > 0 && mOutputY > 0) {
            // Scales the crop to exactly outputX × outputY. The crop area already has that ratio,
            // so the scaling is uniform apart from rounding.
            return Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true);
        }
        return cropped;
    }
}
