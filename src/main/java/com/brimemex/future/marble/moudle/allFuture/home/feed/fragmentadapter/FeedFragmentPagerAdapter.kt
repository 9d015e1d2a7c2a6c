/*
 * Serves the home feed pages from a list of fragments ordered by position; with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed. Positions 0 to 3 have
 * fixed titles, and any higher position shares the last one.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.fragmentadapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.home.feed.BaseFeedFragment

/**
 * desc   : 首页 feed viewpager
 */

class FeedFragmentPagerAdapter(val fm: FragmentManager,
                               var fragmentList: ArrayList<BaseFeedFragment>,
                               var startTime: Long)
    : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * FragmentPagerAdapter may return a fragment the FragmentManager already holds instead of
     * calling getItem, so the list is updated to hold that live instance.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any = (super.instantiateItem(container, position) as BaseFeedFragment).also {
        fragmentList[position] = it
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "关注"
            1 -> "推荐"
            2 -> "榜单"
            3 -> "全景"
            else -> "视频"
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }


}
