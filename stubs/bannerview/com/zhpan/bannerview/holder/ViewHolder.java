/*
 * Stand-in for BannerViewPager 2.x and IndicatorView (com.zhpan), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.zhpan.bannerview.holder;

import android.view.View;

/** Makes one banner page: its layout, and how an item fills it. */
public interface ViewHolder<T> {

    int getLayoutId();

    void onBind(View itemView, T data, int position, int size);
}
