/*
 * Draws the image through a clip path, an oval or a rounded rectangle filling the view. outline()
 * builds the shape into one reused Path and RectF, and onDraw clips to it only when the view is
 * oval or has a positive radius, so subclasses can call outline() with an inset to draw along the
 * same shape.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bratelor.dls.marble.baseui.R;

/**
 * An image cut to a rectangle with round corners ({@code riv_radius}) or to an oval
 * ({@code riv_oval}).
 */
public class RoundImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    protected float mRadius;
    protected boolean mOval;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The styled attributes are read once and the TypedArray recycled; radius defaults to 0
        // and oval to false, which together mean no clipping.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        mRadius = array.getDimension(R.styleable.RoundImageView_riv_radius, 0);
        mOval = array.getBoolean(R.styleable.RoundImageView_riv_oval, false);
        array.recycle();
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    public boolean isOval() {
        return mOval;
    }

    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    /** The outline the image is cut to, inset by inset pixels. */
    protected Path outline(float inset) {
        // The returned Path is the shared field, so each call overwrites the previous outline.
        mClipPath.reset();
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (mOval) {
            mClipPath.addOval(mRect, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        }
        return mClipPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mOval && mRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Saving and restoring to the count confines the clip to the image, so anything drawn
        // after this onDraw, such as a subclass border, is not cut by it.
        int save = canvas.save();
        canvas.clipPath(outline(0));
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
