/*
 * Adds two switches to the stock AppBarLayout behavior: one decides whether a nested scroll is
 * accepted at all, the other discards negative vertical deltas both before and after the scrolling
 * child moves.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar behavior of feed pages. interceptScroll lets the app bar take part in the feed's
 * nested scrolls at all; consumeDragDown, set while the feed shows history, keeps a drag down in
 * the feed from expanding the app bar.
 */
public class FeedAppBarBehavior extends AppBarLayout.Behavior {
    private boolean interceptScroll = true;
    private boolean consumeDragDown;

    public FeedAppBarBehavior() {
    }

    public FeedAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getInterceptScroll() {
        return interceptScroll;
    }

    public void setInterceptScroll(boolean interceptScroll) {
        this.interceptScroll = interceptScroll;
    }

    public boolean getConsumeDragDown() {
        return consumeDragDown;
    }

    public void setConsumeDragDown(boolean consumeDragDown) {
        this.consumeDragDown = consumeDragDown;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        // When interceptScroll is false, super is never asked and the bar declines the gesture, so
        // CoordinatorLayout sends it none of the later nested callbacks for that scroll.
        return interceptScroll && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Returning early leaves consumed untouched, so a negative dy passes whole to the
        // scrolling child; a positive dy such as 20 still reaches super and may collapse the bar.
        if (consumeDragDown && dy < 0) {
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
                               int[] consumed) {
        // Likewise, leftover negative dyUnconsumed, as when the child is already at its top, is
        // dropped instead of expanding the bar.
        if (consumeDragDown && dyUnconsumed < 0) {
            return;
        }
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }
}
