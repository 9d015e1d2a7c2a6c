/*
 * Stand-in for BannerViewPager 2.x and IndicatorView (com.zhpan), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
