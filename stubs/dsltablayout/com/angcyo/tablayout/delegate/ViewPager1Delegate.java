/*
 * Stand-in for DslTabLayout (com.angcyo.tablayout), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.angcyo.tablayout.delegate;

import androidx.viewpager.widget.ViewPager;

import com.angcyo.tablayout.DslTabLayout;

/** Keeps a ViewPager and a DslTabLayout in step: a swipe selects the tab, a tab turns the page. */
public final class ViewPager1Delegate {

    private ViewPager1Delegate() {
    }

    public static void install(final ViewPager viewPager, final DslTabLayout tabLayout) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int current = tabLayout.getCurrentItemIndex();
                if (positionOffset > 0) {
                    if (position < current) {
                        tabLayout.onPageScrolled(position, 1 - positionOffset);
                    } else {
                        tabLayout.onPageScrolled(position + 1, positionOffset);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentItem(position, true, false);
            }
        });
        tabLayout.addOnTabSelectedListener((fromIndex, toIndex, fromUser) -> {
            if (fromUser && viewPager.getCurrentItem() != toIndex) {
                viewPager.setCurrentItem(toIndex, Math.abs(toIndex - fromIndex) <= 1);
            }
        });
        tabLayout.setCurrentItem(viewPager.getCurrentItem(), false, false);
    }
}
