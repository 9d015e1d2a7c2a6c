/*
 * Serves one follow-list fragment per tab, pairing tabItems and fragmentList by position.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.TabItem
import com.brimemex.future.marble.moudle.allFuture.mine.other.FollowListFragment

class FollowFragmentPagerAdapter(
    fm: FragmentManager, private val tabItems: List<TabItem>, private val fragmentList: List<FollowListFragment>
) : CustomFragmentPagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * The count comes from tabItems alone, so fragmentList needs at least as many entries, or
     * getItem throws IndexOutOfBoundsException.
     */
    override fun getCount(): Int {
        return tabItems.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabItems[position].title
    }
}
