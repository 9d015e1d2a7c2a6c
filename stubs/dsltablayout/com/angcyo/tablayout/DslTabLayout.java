/*
 * Stand-in for DslTabLayout (com.angcyo.tablayout), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.angcyo.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, its own children, that scrolls sideways when wider than itself. A tapped tab is
 * selected: it takes the selected style, the indicator moves under it and the listeners are told.
 */
public class DslTabLayout extends ViewGroup {

    /** Told when the selected tab changes, by a tap or from code. */
    public interface OnTabSelectedListener {
        void onTabSelected(int fromIndex, int toIndex, boolean fromUser);
    }

    private DslTabLayoutConfig mTabLayoutConfig;
    private final DslTabIndicator mTabIndicator;
    private final DslSelector mDslSelector;
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public DslTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTabIndicator = new DslTabIndicator(this);
        mDslSelector = new DslSelector(this);
        mTabLayoutConfig = new DslTabLayoutConfig(this);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DslTabLayoutConfig getTabLayoutConfig() {
        return mTabLayoutConfig;
    }

    public void setTabLayoutConfig(DslTabLayoutConfig config) {
        mTabLayoutConfig = config;
        mDslSelector.updateStyle();
    }

    public DslTabIndicator getTabIndicator() {
        return mTabIndicator;
    }

    public DslSelector getDslSelector() {
        return mDslSelector;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    View getTabView(int index) {
        List<View> views = mDslSelector.getVisibleViewList();
        return index >= 0 && index < views.size() ? views.get(index) : null;
    }

    public int getCurrentItemIndex() {
        return mTabIndicator.currentIndex;
    }

    /** Selects the tab at index, telling the listeners when notify is set. */
    public void setCurrentItem(int index, boolean notify, boolean fromUser) {
        int from = mTabIndicator.currentIndex;
        if (getTabView(index) == null) {
            return;
        }
        mTabIndicator.currentIndex = index;
        mTabIndicator._targetIndex = index;
        mTabIndicator.positionOffset = 0;
        mDslSelector.updateStyle();
        _scrollToCenter(index, true);
        if (notify && from != index) {
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabSelected(from, index, fromUser);
            }
        }
    }

    /** The pages scroll from the current tab toward toIndex, positionOffset of the way. */
    public void onPageScrolled(int toIndex, float positionOffset) {
        if (toIndex == mTabIndicator.currentIndex || getTabView(toIndex) == null) {
            return;
        }
        mTabIndicator._targetIndex = toIndex;
        mTabIndicator.positionOffset = positionOffset;
        if (mTabLayoutConfig != null) {
            mTabLayoutConfig.onPageViewScrolled(getTabView(mTabIndicator.currentIndex), getTabView(toIndex), positionOffset);
        }
        invalidate();
    }

    /** Scrolls so that the tab at index stands in the middle, as far as the row allows. */
    public void _scrollToCenter(int index, boolean smooth) {
        View view = getTabView(index);
        if (view == null) {
            return;
        }
        int target = Math.max(0, Math.min(maxScroll(), (view.getLeft() + view.getRight() - getWidth()) / 2));
        if (smooth) {
            mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
            postInvalidateOnAnimation();
        } else {
            scrollTo(target, 0);
        }
    }

    private int contentWidth() {
        int right = 0;
        for (int i = 0; i < getChildCount(); i++) {
            right = Math.max(right, getChildAt(i).getRight());
        }
        return right + getPaddingRight();
    }

    private int maxScroll() {
        return Math.max(0, contentWidth() - getWidth());
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> setCurrentItem(mDslSelector.getVisibleViewList().indexOf(v), true, true));
        if (mTabIndicator.currentIndex < 0) {
            mTabIndicator.currentIndex = 0;
            mTabIndicator._targetIndex = 0;
        }
        mDslSelector.updateStyle();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (mTabIndicator.currentIndex >= mDslSelector.getVisibleViewList().size()) {
            mTabIndicator.currentIndex = mDslSelector.getVisibleViewList().isEmpty() ? -1 : 0;
            mTabIndicator._targetIndex = mTabIndicator.currentIndex;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    lp.height == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                            ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
                            : childHeightSpec);
            width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            left += lp.leftMargin;
            int top = getPaddingTop() + (innerHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The indicator is always drawn along the bottom edge in this stub, while the library's
        // indicator can also sit at the top or in the centre, depending on its style.
        mTabIndicator.draw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && maxScroll() > 0
                && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a drag moves the row in this stub, and it stops when the finger lifts; the
        // library's tab layout also flings the row onward after a fast swipe.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollTo(Math.max(0, Math.min(maxScroll(), getScrollX() + (int) (mLastX - ev.getX()))), 0);
            mLastX = ev.getX();
        }
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
