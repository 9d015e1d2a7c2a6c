package com.bratelor.dls.marble.baseui.viewpagerRelated;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that, dragged past its first or last page, follows the finger at a third of its
 * pace, fades its background view, and springs back when let go.
 */
public class BounceBackViewPager extends ViewPager {

    private static final float RESISTANCE = 3f;

    private View mBackgroundView;
    private float mLastX;
    private float mOverscroll;

    public BounceBackViewPager(Context context) {
        this(context, null);
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view whose alpha follows the overscroll. */
    public void setBackgroundView(View backgroundView) {
        mBackgroundView = backgroundView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mLastX;
                mLastX = ev.getX();
                if (getAdapter() != null && (atStart() && (dx > 0 || mOverscroll > 0)
                        || atEnd() && (dx < 0 || mOverscroll < 0))) {
                    mOverscroll += dx / RESISTANCE;
                    applyOverscroll();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOverscroll != 0) {
                    mOverscroll = 0;
                    animate().translationX(0).start();
                    if (mBackgroundView != null) {
                        mBackgroundView.setAlpha(1f);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** On the first page and not scrolled toward the next one. */
    private boolean atStart() {
        return getCurrentItem() == 0 && !canScrollHorizontally(-1);
    }

    /** On the last page and not scrolled toward the one before. */
    private boolean atEnd() {
        return getCurrentItem() == getAdapter().getCount() - 1 && !canScrollHorizontally(1);
    }

    private void applyOverscroll() {
        setTranslationX(mOverscroll);
        if (mBackgroundView != null && getWidth() > 0) {
            mBackgroundView.setAlpha(Math.max(0f, 1f - Math.abs(mOverscroll) / getWidth()));
        }
    }
}
