/*
 * Draws on top of the crop image: a dimmed layer outside mCropRect, then an optional 3×3 grid and
 * an optional frame on the crop edges. The rectangle comes in from outside through setCropRect,
 * and every setter invalidates, so the next draw uses the new value.
 */
package com.brimemex.future.marble.AHcommon.uCrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪区域外的遮罩、裁剪框和三等分网格。
 */
public class OverlayView extends View {

    /**
     * The overlay's own copy of the crop area in view coordinates. setCropRect copies the values,
     * so later changes to the caller's rect show only after another setCropRect.
     */
    private final RectF mCropRect = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mShowCropFrame = true;
    private boolean mShowCropGrid = true;
    /**
     * ARGB colour whose top byte 0x8C is the alpha, roughly 55% opaque black.
     */
    private int mDimmedColor = 0x8C000000;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3);
        mGridPaint.setStyle(Paint.Style.STROKE);
        // Half-transparent white for the grid lines.
        mGridPaint.setColor(0x80FFFFFF);
        mGridPaint.setStrokeWidth(1);
    }

    public void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
        invalidate();
    }

    public int getDimmedColor() {
        return mDimmedColor;
    }

    public void setDimmedColor(int dimmedColor) {
        mDimmedColor = dimmedColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        // Under even-odd fill, the area inside both rectangles is covered twice and left unfilled,
        // so only the part outside the crop area is dimmed.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mPath.addRect(mCropRect, Path.Direction.CW);
        Paint dimmed = new Paint();
        dimmed.setColor(mDimmedColor);
        canvas.drawPath(mPath, dimmed);
        if (mShowCropGrid) {
            for (int i = 1; i < 3; i++) {
                // i = 1 and 2 give the lines at one and two thirds. For a crop 300 wide starting
                // at x 100, the vertical lines fall at 200 and 300.
                float x = mCropRect.left + mCropRect.width() * i / 3;
                float y = mCropRect.top + mCropRect.height() * i / 3;
                canvas.drawLine(x, mCropRect.top, x, mCropRect.bottom, mGridPaint);
                canvas.drawLine(mCropRect.left, y, mCropRect.right, y, mGridPaint);
            }
        }
        if (mShowCropFrame) {
            // The frame is drawn last, so it sits above the dim layer and the grid.
            canvas.drawRect(mCropRect, mFramePaint);
        }
    }
}
