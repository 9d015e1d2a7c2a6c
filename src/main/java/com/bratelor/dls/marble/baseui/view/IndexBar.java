/*
 * Draws index names evenly spaced down the padded height and maps touches to the name under the
 * finger. onTouchEvent turns the touch y into a row with the same row height onDraw uses, reports
 * it on down and whenever it changes while moving, and reports the final row on up or cancel;
 * mTouchIndex holds the last reported row between events.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index names, such as letters. Touching or sliding over it tells the listener the
 * index under the finger; lifting the finger tells the last one.
 */
public class IndexBar extends View {

    public interface IndexTouchListener {
        void onIndexTouch(int index);

        void onIndexTouchFinish(int index);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mIndexNames = new ArrayList<>();
    private IndexTouchListener mIndexTouchListener;
    /**
     * -1 means no touch in progress, so the first down always reports, even on the row the last
     * gesture ended on.
     */
    private int mTouchIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF666666);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setIndexNames(List<String> indexNames) {
        mIndexNames = indexNames == null ? new ArrayList<>() : indexNames;
        invalidate();
    }

    public void setIndexTouchListener(IndexTouchListener listener) {
        mIndexTouchListener = listener;
    }

    private float itemHeight() {
        // Max(1, size) avoids dividing by zero when there are no names; 260 px of padded height
        // and 26 names give rows 10 px tall.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) Math.max(1, mIndexNames.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexNames.size(); i++) {
            float centerY = getPaddingTop() + itemHeight * (i + 0.5f);
            // Ascent is negative, so shifting by half of ascent plus descent centres the glyphs on
            // centerY; ascent -10 and descent 3 put the baseline 3.5 px below it.
            canvas.drawText(mIndexNames.get(i), getWidth() / 2f, centerY - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexNames.isEmpty()) {
            return false;
        }
        // With 10 px rows and no top padding, y 35 falls in row 3; touches above or below the bar
        // are clamped to the first or last row.
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
        index = Math.max(0, Math.min(index, mIndexNames.size() - 1));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    if (mIndexTouchListener != null) {
                        mIndexTouchListener.onIndexTouch(index);
                    }
                }
                // Returning true from down keeps the move and up events of the gesture coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchIndex = -1;
                if (mIndexTouchListener != null) {
                    mIndexTouchListener.onIndexTouchFinish(index);
                }
                return true;
            default:
                return true;
        }
    }
}
