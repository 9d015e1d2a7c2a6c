/*
 * Serves pages from a list of fragments held by reference, and reads each page's title from the
 * same position in the titles array.
 */
package com.brimemex.future.marble.common.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, titled by position from titles.
 */
public class BaseFragmentPageAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private final List<T> fragments;
    private final String[] titles;

    public BaseFragmentPageAdapter(FragmentManager fm, List<T> fragments, String[] titles) {
        // With this behaviour only the current page is moved to resumed; the other pages stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or asking for a later page's title
        // throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
