/*
 * Stand-in for BannerViewPager 2.x and IndicatorView (com.zhpan), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.zhpan.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A page indicator slot; the banner draws its own indicator, so this view shows nothing. */
public class IndicatorView extends View {

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
