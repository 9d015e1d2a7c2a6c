/*
 * Wraps visible children into rows that fit the padded width. splitLines rebuilds the row lists
 * mAllViews, mLineWidth and mLineHeight, and both passes call it: onMeasure with the width it is
 * offered to size the layout, onLayout with the width it got to place each row with its gravity
 * offset. Children carry MarginLayoutParams, whose margins count toward row widths and heights.
 */
package com.bratelor.dls.marble.baseui.view.flowLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bratelor.dls.marble.baseui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows, starting a new row when a child does not fit the width, with
 * {@code fl_columnSpace} between children of a row and {@code fl_lineSpace} between rows, at most
 * {@code fl_maxLines} rows, each row aligned by {@code fl_gravity}.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Values of fl_gravity; any other value lays rows from the left.
     */
    public static final int GRAVITY_LEFT = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_RIGHT = 2;

    /**
     * Row i keeps its views here, its width with margins and column spaces in mLineWidth, and its
     * tallest child's height with margins in mLineHeight.
     */
    protected List<List<View>> mAllViews = new ArrayList<>();
    protected List<Integer> mLineHeight = new ArrayList<>();
    protected List<Integer> mLineWidth = new ArrayList<>();
    /**
     * The row being filled by splitLines; each row gets a fresh list because the previous one
     * stays in mAllViews.
     */
    protected List<View> lineViews = new ArrayList<>();
    protected int mGravity;
    protected int mMaxLines;
    protected int mLineSpace;
    protected int mColumnSpace;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        mGravity = array.getInt(R.styleable.FlowLayout_fl_gravity, GRAVITY_LEFT);
        // Without fl_maxLines the limit is Integer.MAX_VALUE, that is, no limit.
        mMaxLines = array.getInt(R.styleable.FlowLayout_fl_maxLines, Integer.MAX_VALUE);
        mLineSpace = array.getDimensionPixelSize(R.styleable.FlowLayout_fl_lineSpace, 0);
        mColumnSpace = array.getDimensionPixelSize(R.styleable.FlowLayout_fl_columnSpace, 0);
        array.recycle();
    }

    /** Splits the visible children into rows that fit width, at most mMaxLines of them. */
    private void splitLines(int width) {
        mAllViews.clear();
        mLineHeight.clear();
        mLineWidth.clear();
        lineViews = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row's first child is always taken, even when wider than the width; later ones add
            // a column space. With width 100, space 10 and widths 40, 40, 30, the rows are 90
            // (40+10+40) and 30, since 90+10+30 = 130 > 100.
            int needed = lineViews.isEmpty() ? childWidth : lineWidth + mColumnSpace + childWidth;
            if (!lineViews.isEmpty() && needed > width) {
                mAllViews.add(lineViews);
                mLineWidth.add(lineWidth);
                mLineHeight.add(lineHeight);
                // Once mMaxLines rows are closed the method returns at once, leaving the current
                // child and every later one out of all rows.
                if (mAllViews.size() >= mMaxLines) {
                    lineViews = new ArrayList<>();
                    return;
                }
                lineViews = new ArrayList<>();
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            lineViews.add(child);
        }
        if (!lineViews.isEmpty()) {
            mAllViews.add(lineViews);
            mLineWidth.add(lineWidth);
            mLineHeight.add(lineHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // With an unspecified width the limit is Integer.MAX_VALUE, so in practice all children
        // share one row.
        int available = modeWidth == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : sizeWidth - getPaddingLeft() - getPaddingRight();
        splitLines(available);
        int width = 0;
        int height = 0;
        for (int i = 0; i < mAllViews.size(); i++) {
            width = Math.max(width, mLineWidth.get(i));
            // Line spaces go only between rows: three rows of 30 with a space of 8 give 106.
            height += mLineHeight.get(i) + (i > 0 ? mLineSpace : 0);
        }
        // An exact size is kept as given; any other mode reports the widest row and the summed row
        // heights, plus padding.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rows are split again with the width actually assigned, which can differ from the one
        // measured against.
        splitLines(width);
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            // Every child first gets an empty frame, so children left out of all rows, such as
            // those past mMaxLines, do not stay at an old position.
            getChildAt(i).layout(0, 0, 0, 0);
        }
        for (int i = 0; i < mAllViews.size(); i++) {
            int left = getPaddingLeft();
            if (mGravity == GRAVITY_CENTER) {
                // Centre gravity with width 100 and a row of 90 starts the row 5 px in; right
                // gravity would start it 10 px in.
                left += (width - mLineWidth.get(i)) / 2;
            } else if (mGravity == GRAVITY_RIGHT) {
                left += width - mLineWidth.get(i);
            }
            for (View child : mAllViews.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                child.layout(lc, tc, lc + child.getMeasuredWidth(), tc + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + mColumnSpace;
            }
            top += mLineHeight.get(i) + mLineSpace;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // splitLines and onLayout cast to MarginLayoutParams, so any other params are converted
        // through generateLayoutParams(LayoutParams) when a child is added.
        return p instanceof MarginLayoutParams;
    }
}
