/*
 * A ViewPager that reports it cannot scroll horizontally in either direction.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class StaticViewPager extends ViewPager {

    public StaticViewPager(Context context) {
        super(context);
    }

    public StaticViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false for every direction tells callers that check scrollability, such as parent
     * views, that this pager has nothing to scroll sideways.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
