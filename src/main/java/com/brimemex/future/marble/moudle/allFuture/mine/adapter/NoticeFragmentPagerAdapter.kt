/*
 * A two-page pager: position 0 is a tiding list, and every other position is a notification list
 * built with newInstance(false).
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.notice.NotificationListFragment
import com.brimemex.future.marble.moudle.allFuture.mine.notice.TidingListFragment

class NoticeFragmentPagerAdapter(
    fm: FragmentManager
) : CustomFragmentPagerAdapter(fm) {
    /**
     * Each call creates a new fragment; nothing is cached in this class.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> TidingListFragment()
            else -> NotificationListFragment.newInstance(false)
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
