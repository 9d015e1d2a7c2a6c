/*
 * Shows a drawable through an image matrix made of two parts: mBaseMatrix fits the image into the
 * band set by setImageTop and setImageBottom according to the scale type, and mSuppMatrix holds
 * the user's zoom and pan. Pinches, double taps and drags change mSuppMatrix, then applyMatrix
 * shifts it so the image stays centred or covering and installs the product. Changing the image,
 * size, band or scale type refits and drops the zoom.
 */
package com.bratelor.dls.marble.baseui.view.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.bratelor.dls.marble.baseui.view.photoView.listener.OnOutsidePhotoTapListener;
import com.bratelor.dls.marble.baseui.view.photoView.listener.OnPhotoTapListener;
import com.bratelor.dls.marble.baseui.view.photoView.listener.OnScaleChangedListener;

/**
 * An image that can be zoomed by pinching or double tapping (1 to {@link #MAX_SCALE} times) and
 * moved while zoomed. The image is fitted by its scale type into the band between the image top
 * and the view height less the image bottom (the whole view when these are 0).
 */
public class PhotoView extends AppCompatImageView {

    public static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private int mImageTop;
    private int mImageBottom;
    private OnPhotoTapListener mPhotoTapListener;
    private OnOutsidePhotoTapListener mOutsidePhotoTapListener;
    private OnScaleChangedListener mScaleChangeListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view itself always draws with MATRIX; the requested scale type is kept in mScaleType
        // and only decides how updateBaseMatrix fits the image.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the last event, so each call multiplies onto
                // the current zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (mPhotoTapListener != null) {
                        // The tap is given as fractions of the displayed image: with the image at
                        // left 100 and 400 wide, x 300 gives 0.5.
                        mPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                } else if (mOutsidePhotoTapListener != null) {
                    mOutsidePhotoTapListener.onOutsidePhotoTap(PhotoView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x a double tap zooms to 2x around the tap; at 2x or more it returns to
                // 1x.
                float target = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1f;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // The distances are the previous position minus the current one, hence
                    // negated; applyMatrix then pulls any edge that leaves the band back to it.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        mOutsidePhotoTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        mScaleChangeListener = listener;
    }

    public void setImageTop(int imageTop) {
        mImageTop = imageTop;
        updateBaseMatrix();
    }

    public void setImageBottom(int imageBottom) {
        mImageBottom = imageBottom;
        updateBaseMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX || mBaseMatrix == null) {
            return;
        }
        mScaleType = scaleType;
        updateBaseMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    /** The zoom the user added to the fitted image: 1 when not zoomed. */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // mSuppMatrix only receives uniform scales and translations, so its x scale is the zoom;
        // zooming by 2 and then by 1.5 reads 3.
        return values[Matrix.MSCALE_X];
    }

    /** The matrix that fits the image into the view. */
    public void getBaseMatrix(Matrix matrix) {
        matrix.set(mBaseMatrix);
    }

    /** The matrix the image is drawn with: fitted, then zoomed and moved. */
    public void getDisplayMatrix(Matrix matrix) {
        matrix.set(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // The drawable's own bounds mapped through the draw matrix give where it appears in view
        // coordinates; the returned rect is the shared field.
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The zoom is clamped to 1 to MAX_SCALE and the factor recomputed: at 2.5 a pinch of 1.5
        // becomes 3 and factor 1.2, which the listener also receives.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
        if (mScaleChangeListener != null) {
            mScaleChangeListener.onScaleChange(factor, focusX, focusY, target);
        }
    }

    /** Keeps the image over the view where it is larger than the view, centred where smaller. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            // Horizontally the band is the full view width; vertically it runs from mImageTop to
            // the height less mImageBottom.
            float dx = fitDelta(rect.left, rect.right, 0, getWidth());
            float dy = fitDelta(rect.top, rect.bottom, mImageTop, getHeight() - mImageBottom);
            mSuppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(getDrawMatrix());
    }

    private static float fitDelta(float start, float end, float min, float max) {
        float size = end - start;
        // A rect that fits is centred: in a band 0 to 1000, an image from 100 to 700 moves by 100,
        // to 200 to 800.
        if (size <= max - min) {
            return min + (max - min - size) / 2 - start;
        }
        // A larger rect is only pulled back so no gap shows: spanning 100 to 1300 in that band it
        // moves by -100; spanning -50 to 1150 it stays.
        if (start > min) {
            return min - start;
        }
        if (end < max) {
            return max - end;
        }
        return 0;
    }

    private void updateBaseMatrix() {
        if (mBaseMatrix == null) {
            // Called by ImageView's constructor, before this view is set up.
            return;
        }
        Drawable drawable = getDrawable();
        // Resetting mSuppMatrix here drops any zoom and pan, so every refit starts unzoomed.
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        int width = getWidth();
        int height = getHeight() - mImageTop - mImageBottom;
        if (drawable == null || width <= 0 || height <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // With nothing to fit both matrices stay identity and the image is drawn unscaled at
            // the top left.
            setImageMatrix(getDrawMatrix());
            return;
        }
        float sx = width / (float) drawable.getIntrinsicWidth();
        float sy = height / (float) drawable.getIntrinsicHeight();
        // CENTER_CROP covers the band, CENTER keeps natural size, any other type fits inside; a
        // 1000 by 800 band and a 500 by 200 image give sx 2 and sy 4, so FIT_CENTER uses 2.
        float scale = mScaleType == ScaleType.CENTER_CROP ? Math.max(sx, sy)
                : mScaleType == ScaleType.CENTER ? 1f : Math.min(sx, sy);
        mBaseMatrix.postScale(scale, scale);
        // FIT_START puts the image at the band's top left, FIT_END at its bottom right, others
        // centre it; the example's 1000 by 400 image gets top 200 and left 0.
        float top = mScaleType == ScaleType.FIT_START ? mImageTop
                : mScaleType == ScaleType.FIT_END ? mImageTop + height - drawable.getIntrinsicHeight() * scale
                : mImageTop + (height - drawable.getIntrinsicHeight() * scale) / 2;
        float left = mScaleType == ScaleType.FIT_START ? 0
                : mScaleType == ScaleType.FIT_END ? width - drawable.getIntrinsicWidth() * scale
                : (width - drawable.getIntrinsicWidth() * scale) / 2;
        mBaseMatrix.postTranslate(left, top);
        setImageMatrix(getDrawMatrix());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed the parent is asked not to intercept, so drags pan the image instead of
        // scrolling the parent.
        if (getScale() > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the rest of each gesture coming here, even for events no detector
        // used.
        return true;
    }
}
