/*
 * Draws a stroke along the RoundImageView outline after the clipped image; the width is set in dp
 * and kept in the paint in pixels, and the border starts transparent with width 0, so nothing
 * shows until both are set.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/** A {@link RoundImageView} with a border of a width in dp and a color along its outline. */
public class SelectableRoundedImageView extends RoundImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mBorderWidthDP;

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public int getBorderColor() {
        return mBorderPaint.getColor();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public float getBorderWidthDP() {
        return mBorderWidthDP;
    }

    public void setBorderWidthDP(float widthDp) {
        mBorderWidthDP = widthDp;
        // The dp width is multiplied by the screen density: 2 dp at density 3 gives a 6 px stroke.
        mBorderPaint.setStrokeWidth(widthDp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = mBorderPaint.getStrokeWidth();
        if (width > 0) {
            // The stroke is centred on the path, so an inset of half its width keeps the border
            // inside the view; super.onDraw has already restored the canvas, so the clip does not
            // cut it.
            canvas.drawPath(outline(width / 2), mBorderPaint);
        }
    }
}
