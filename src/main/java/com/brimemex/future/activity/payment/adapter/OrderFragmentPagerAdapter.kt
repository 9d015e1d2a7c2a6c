/*
 * Pages through a caller-owned list of fragments, one page per entry, with fixed titles for the
 * order tabs.
 */
package com.brimemex.future.activity.payment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter

class OrderFragmentPagerAdapter(fm: FragmentManager, private val mList: MutableList<Fragment>) :
    CustomFragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mList[position]
    }

    override fun getCount(): Int {
        return mList.size
    }

    /**
     * Titles depend on position alone: 0 to 3 get fixed tabs, and any later position, such as 4,
     * gets the after-sale title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "全部"
            1 -> "待付款"
            2 -> "待使用"
            3 -> "已完成"
            else -> "退款/售后"
        }
    }
}
