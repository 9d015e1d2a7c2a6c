/*
 * Extends the default app bar scrolling so that pulling down while the bar is fully expanded
 * stretches it: the view tagged "overScroll" is scaled up from its top edge, its siblings slide
 * down, and both the bar and that view's parent grow taller. Layout finds the tagged view once and
 * records the base heights. Nested pre-scroll deltas then add to or subtract from a single pull
 * distance, capped at half the bar's height. Every change to that distance goes through scale(),
 * and recovery() animates it back to zero when a nested scroll stops or a fling reaches the cap.
 */
package com.brimemex.future.marble.common.edgeeffect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

/**
 * AppBarLayout在往下拉的过程中实现头部放大。
 * 头部放大通过缩放带有tag=“overScroll”的视图来实现，同级的其他视图随之向下偏移。
 * <p>
 * 最大下拉距离为AppBarLayout高度的一半，松手后以动画恢复。
 */

@SuppressWarnings("all")
public class AppBarLayoutOverScrollReheightBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "overScroll";
    private static final float DEFAULT_INITIAL_HEIGHT = 0;
    /**
     * Cap on the pull distance; the 500 applies only until initial() replaces it with half the bar
     * height.
     */
    private float targetHeight = 500;

    public AppBarLayoutOverScrollReheightBehavior() {
    }

    public AppBarLayoutOverScrollReheightBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        boolean result = super.onLayoutChild(parent, abl, layoutDirection);
        // The lookup runs only until the tagged view is found, so siblings are collected and
        // heights measured once. findViewWithTag returns the first match in the whole coordinator
        // hierarchy; if nothing carries the tag, the lookup repeats on every layout.
        if (mTargetView == null) {
            mTargetView = parent.findViewWithTag(TAG);
            if (mTargetView != null) {
                ViewGroup p = (ViewGroup) mTargetView.getParent();
                for (int i = 0; i < p.getChildCount(); i++) {
                    if (!p.getChildAt(i).equals(mTargetView)) {
                        mOtherView.add(p.getChildAt(i));
                    }
                }
                initial(abl);
            }
        }
        return result;
    }

    private View mTargetView;
    private ArrayList<View> mOtherView = new ArrayList<>();
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private boolean mIsBeingDragged;
    private int mActivePointerId;
    private int mLastMotionY;

    private int mTargetViewHeight;
    private int mABLHeight;
    private int mParentHeight;
    /**
     * Current pull distance in pixels, kept between 0 and targetHeight; every scale reads it.
     */
    private float mTotalDy;
    private float mLastScale;
    private int mLastBottom;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    /**
     * Lets a fling (non-touch scroll) start recovery only once; any touch scroll re-arms it.
     */
    private boolean needAnim = true;

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            needAnim = true;
        }
        // Offset 0 means the bar is fully expanded and negative dy means a downward pull. The
        // delta goes into stretching and is marked consumed, so the scrolling child does not move.
        if (getTopAndBottomOffset() == 0 && dy < 0) {
            if (type == ViewCompat.TYPE_NON_TOUCH) {
                if (!needAnim) {
                    return;
                }
                // When a fling drives the pull to the cap, stretching stops and recovery starts;
                // later fling deltas return early without being consumed.
                if (mTotalDy == targetHeight) {
                    needAnim = false;
                    recovery(abl);
                    return;
                }
                scale(abl, dy);
                consumed[1] = dy;
            } else {
                scale(abl, dy);
                consumed[1] = dy;
            }
        } else {
            // While the bar is stretched, upward deltas are consumed so it does not collapse. A
            // touch scroll shrinks the pull by dy; a fling starts recovery once.
            if (getTopAndBottomOffset() == 0 && mTotalDy > 0) {
                consumed[1] = dy;
                if (type == ViewCompat.TYPE_NON_TOUCH) {
                    if (!needAnim) {
                        return;
                    }
                    needAnim = false;
                    recovery(abl);
                } else {
                    scale(abl, dy);
                }
            } else {
                super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
            }
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        // A release always animates the stretch back, and this runs before the default stop
        // handling.
        recovery(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    private void initial(AppBarLayout abl) {
        abl.setClipChildren(false);
        mABLHeight = abl.getHeight();
        mParentHeight = ((View) mTargetView.getParent()).getHeight();
        mTargetViewHeight = mTargetView.getHeight();

        // For example, a 600 px bar gives a 300 px cap.
        targetHeight = mABLHeight * 0.5f;
    }

    private void scale(final AppBarLayout abl, int dy) {
        if (lastAnim != null && lastAnim.isRunning()) {
            lastAnim.cancel();
        }
        // Negative dy grows the pull and positive dy shrinks it. For example, with a cap of 300
        // and a pull of 280, dy -40 gives 320, which is clamped to 300.
        mTotalDy += -dy;
        mTotalDy = Math.min(mTotalDy, targetHeight);

        mTotalDy = Math.max(0, mTotalDy);
        scale(abl);
    }

    private void scale(final AppBarLayout abl) {
        // The height is read again if it was 0 in initial(); if it is still 0 the scale stays 1
        // instead of dividing by zero.
        if (mTargetViewHeight == 0) {
            mTargetViewHeight = mTargetView.getHeight();
        }
        // For example, a view height of 400 and a pull of 100 give a scale of 1.25.
        mLastScale = mTargetViewHeight == 0 ? 1 : Math.max(1, 1 + mTotalDy / mTargetViewHeight);
        // The pivot sits at the top so the view grows downward, while X keeps the default center
        // pivot.
        mTargetView.setPivotY(0);
        mTargetView.setScaleX(mLastScale);
        mTargetView.setScaleY(mLastScale);

        // The bar's bottom and the parent's bottom move down by the pull, and the siblings are
        // translated by the same amount, so they stay below the enlarged view.
        mLastBottom = (int) ((mABLHeight + mTotalDy));
        abl.setBottom(mLastBottom);
        ((View) mTargetView.getParent()).setTop(0);
        ((View) mTargetView.getParent()).setBottom((int) (mParentHeight + mTotalDy));
        for (View view : mOtherView) {
            view.setTranslationY(mTotalDy);
        }
    }

    private ValueAnimator lastAnim;

    private void recovery(final AppBarLayout abl) {
        if (lastAnim != null && lastAnim.isRunning()) {
            lastAnim.cancel();
        }
        // Returns when the pull is already at rest, so repeated stops do not start empty
        // animations.
        if (mTotalDy == DEFAULT_INITIAL_HEIGHT) {
            return;
        }
        lastAnim = ValueAnimator.ofFloat(mTotalDy, DEFAULT_INITIAL_HEIGHT);
        lastAnim.setInterpolator(new DecelerateInterpolator());
        // Each frame writes the animated value back to mTotalDy, so if a new scale() call cancels
        // the animation, it continues from the current pull.
        lastAnim.addUpdateListener(animation -> {
            mTotalDy = (float) animation.getAnimatedValue();
            scale(abl);
        });
        lastAnim.start();
    }

    private boolean enableScroll = true;

    public void setEnableScroll(boolean enable) {
        enableScroll = enable;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {

        // This only blocks dragging directly on the bar; onNestedPreScroll ignores the flag, so
        // nested scrolling from content still stretches it.
        if (!enableScroll) {
            return false;
        }

        return super.onTouchEvent(parent, child, ev);
    }

}
