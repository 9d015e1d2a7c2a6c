/*
 * Draws a colored gap after each row of a vertical or horizontal RecyclerView except the last,
 * inset from the list's padding by start and end margins. Sizes are turned into pixels once, in
 * the constructors. getItemOffsets reserves the space: a head gap before position 0, the tail gap
 * after the last row, and the plain gap after the others. onDraw then paints only the plain gaps,
 * and only when the color isn't transparent.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of one color after every item of a linear list but the last. Sizes are given in a
 * {@link TypedValue} unit (1 is dp); the line is inset by the start and end margins. A head and a
 * tail gap, when given, space the first item from the list's start and the last from its end.
 */
public class SimpleLinearColorItemDecoration extends RecyclerView.ItemDecoration {

    protected final int mOrientation;
    protected final float mGapPixels;
    protected final float mStartMarginPixels;
    protected final float mEndMarginPixels;
    protected final Paint mPaint = new Paint();
    private float mHeadGapPixels;
    private float mTailGapPixels;

    public SimpleLinearColorItemDecoration(int orientation, int unit, float gap, float startMargin, float endMargin) {
        this(orientation, unit, gap, startMargin, endMargin, Color.TRANSPARENT);
    }

    public SimpleLinearColorItemDecoration(int orientation, int unit, float gap, float startMargin, float endMargin,
                                           int color) {
        mOrientation = orientation;
        // Converted once. For example, with unit 1 (dp), a gap of 1 on a density-2 display becomes
        // 2 px.
        mGapPixels = toPixels(unit, gap);
        mStartMarginPixels = toPixels(unit, startMargin);
        mEndMarginPixels = toPixels(unit, endMargin);
        mPaint.setColor(color);
    }

    public SimpleLinearColorItemDecoration(int orientation, int unit, float gap, float startMargin, float endMargin,
                                           float headGap, float tailGap, int color) {
        this(orientation, unit, gap, startMargin, endMargin, color);
        mHeadGapPixels = toPixels(unit, headGap);
        mTailGapPixels = toPixels(unit, tailGap);
    }

    private static float toPixels(int unit, float value) {
        // Uses the system display metrics rather than a context's, so the density is that of the
        // default display.
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // Without an adapter every child counts as last, so no plain gap is reserved or drawn.
        return parent.getAdapter() == null || position == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only adapter position 0 gets the head gap; it stays 0 unless the eight-argument
        // constructor set it.
        int head = parent.getChildAdapterPosition(view) == 0 ? Math.round(mHeadGapPixels) : 0;
        // The offset is rounded while the painted rectangle uses the float size. For example, a
        // 1.5 px gap reserves 2 px and paints 1.5 px.
        int end = Math.round(isLast(view, parent) ? mTailGapPixels : mGapPixels);
        // Any orientation other than VERTICAL is laid out as horizontal.
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, head, 0, end);
        } else {
            outRect.set(head, 0, end, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Transparent is the default of the five-argument constructor, which therefore gives
        // spacing only.
        if (mPaint.getColor() == Color.TRANSPARENT) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The last row has the tail gap, which is never painted.
            if (isLast(child, parent)) {
                continue;
            }
            if (mOrientation == RecyclerView.VERTICAL) {
                // The line fills the reserved space below the child and runs across the list's
                // width, less its padding and the start and end margins.
                c.drawRect(parent.getPaddingLeft() + mStartMarginPixels, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - mEndMarginPixels,
                        child.getBottom() + mGapPixels, mPaint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop() + mStartMarginPixels,
                        child.getRight() + mGapPixels,
                        parent.getHeight() - parent.getPaddingBottom() - mEndMarginPixels, mPaint);
            }
        }
    }
}
