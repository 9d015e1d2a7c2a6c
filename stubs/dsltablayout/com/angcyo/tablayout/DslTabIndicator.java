/*
 * Stand-in for DslTabLayout (com.angcyo.tablayout), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.angcyo.tablayout;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/** The mark under the selected tab; it slides toward the target tab while the pages scroll. */
public class DslTabIndicator {

    private final DslTabLayout mTabLayout;
    private Drawable mIndicatorDrawable;
    public int currentIndex = -1;
    public int _targetIndex = -1;
    /** How far the mark has slid from the current tab toward the target one, 0 to 1. */
    float positionOffset;
    int indicatorHeight;

    DslTabIndicator(DslTabLayout tabLayout) {
        mTabLayout = tabLayout;
        indicatorHeight = (int) (3 * tabLayout.getResources().getDisplayMetrics().density);
    }

    public Drawable getIndicatorDrawable() {
        return mIndicatorDrawable;
    }

    public void setIndicatorDrawable(Drawable drawable) {
        mIndicatorDrawable = drawable;
        mTabLayout.invalidate();
    }

    void draw(Canvas canvas) {
        View from = mTabLayout.getTabView(currentIndex);
        if (mIndicatorDrawable == null || from == null) {
            return;
        }
        View to = mTabLayout.getTabView(_targetIndex);
        float fromCenter = (from.getLeft() + from.getRight()) / 2f;
        float center = to == null ? fromCenter
                : fromCenter + ((to.getLeft() + to.getRight()) / 2f - fromCenter) * positionOffset;
        int width = mIndicatorDrawable.getIntrinsicWidth() > 0 ? mIndicatorDrawable.getIntrinsicWidth() : from.getWidth();
        int height = mIndicatorDrawable.getIntrinsicHeight() > 0 ? mIndicatorDrawable.getIntrinsicHeight() : indicatorHeight;
        int bottom = mTabLayout.getHeight() - mTabLayout.getPaddingBottom();
        mIndicatorDrawable.setBounds((int) (center - width / 2f), bottom - height, (int) (center + width / 2f), bottom);
        mIndicatorDrawable.draw(canvas);
    }
}
