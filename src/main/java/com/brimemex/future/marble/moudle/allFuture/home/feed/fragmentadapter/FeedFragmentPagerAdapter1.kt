/*
 * Serves home pages keyed by tab name: getItem looks up tabs[position] in fragmentMap, and
 * getItemPosition maps a fragment back to its tab's index so the pager can follow a changed tab
 * order.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.fragmentadapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment

/**
 * desc   : 首页 feed viewpager
 */

class FeedFragmentPagerAdapter1(val fm: FragmentManager,
                                var tabs: List<String>,
                                var fragmentMap: HashMap<String, FutureSupportFragment>,
                                var startTime: Long)
    : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        LogUtils.d("home_fragment", "position=$position key=${tabs[position]}")
        // This throws if the tab has no fragment, so every tab needs an entry, and the map must
        // hold exactly one fragment per tab for getCount to match.
        return fragmentMap[tabs[position]]!!
    }

    override fun getCount(): Int {
        return fragmentMap.size
    }

    override fun getItemPosition(`object`: Any): Int {
        for (e in fragmentMap.entries) {
            if (e.value == `object`) {
                return tabs.indexOf(e.key)
            }
        }
        return super.getItemPosition(`object`)
    }

}
