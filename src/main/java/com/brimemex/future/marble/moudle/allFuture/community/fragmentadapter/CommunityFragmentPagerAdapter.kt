/*
 * Supplies the community tab pager from a list of tab titles. The title at each position decides
 * which fragment type that page gets. The count and titles come from the same list, so the order
 * of the list sets the order of the tabs.
 */
package com.brimemex.future.marble.moudle.allFuture.community.fragmentadapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.community.circle.CircleFragment
import com.brimemex.future.marble.moudle.allFuture.community.guess.GuessFragment
import com.brimemex.future.marble.moudle.allFuture.community.recommend.RecommendFragment

class CommunityFragmentPagerAdapter(val fm : FragmentManager, private var tabList : List<String>) : CustomFragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // Any title other than the two literals below falls back to CircleFragment, and each call
        // returns a new fragment instance.
        return when(tabList[position]){
            "推荐" -> RecommendFragment()
            "竞猜" -> GuessFragment()
            else -> CircleFragment()
        }
    }

    override fun getCount(): Int {
        return tabList.size
    }
    override fun getPageTitle(position: Int): CharSequence {
        return tabList[position]
    }
}
