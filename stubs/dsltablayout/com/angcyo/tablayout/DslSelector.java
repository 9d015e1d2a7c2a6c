/*
 * Stand-in for DslTabLayout (com.angcyo.tablayout), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.angcyo.tablayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Keeps which tab is selected, and styles the tabs by it. */
public class DslSelector {

    private final DslTabLayout mTabLayout;

    DslSelector(DslTabLayout tabLayout) {
        mTabLayout = tabLayout;
    }

    /** The tabs that are not gone, in order. */
    public List<View> getVisibleViewList() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View child = mTabLayout.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                views.add(child);
            }
        }
        return views;
    }

    /** Styles every tab as selected or not, after a change of the colors or the selection. */
    public void updateStyle() {
        DslTabLayoutConfig config = mTabLayout.getTabLayoutConfig();
        List<View> views = getVisibleViewList();
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            boolean selected = i == mTabLayout.getTabIndicator().currentIndex;
            view.setSelected(selected);
            if (config != null) {
                config.onUpdateItemStyle(view, i, selected);
            }
        }
        mTabLayout.invalidate();
    }
}
