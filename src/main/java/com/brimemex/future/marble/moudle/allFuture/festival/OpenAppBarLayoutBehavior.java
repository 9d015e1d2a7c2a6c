/*
 * Adds one flag to the app bar's coordinator behaviour: while it is set, onStartNestedScroll turns
 * down every nested scroll, so scrolling content does not drag the bar; while it is clear, the
 * default behaviour decides. It starts false.
 */
package com.brimemex.future.marble.moudle.allFuture.festival;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The festival page's app bar behaviour: while the calendar is open (stopNestedScroll), scrolling
 * the list doesn't move the bar.
 */
public class OpenAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private boolean stopNestedScroll;

    public OpenAppBarLayoutBehavior() {
    }

    public OpenAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStopNestedScroll(boolean stopNestedScroll) {
        this.stopNestedScroll = stopNestedScroll;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only the start of a nested scroll is checked, so setting the flag mid-gesture does not
        // stop a scroll already accepted.
        return !stopNestedScroll && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
