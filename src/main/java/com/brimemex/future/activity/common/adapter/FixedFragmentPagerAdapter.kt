/*
 * Pages over a fixed list of fragments that are already built. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
 */
package com.brimemex.future.activity.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FixedFragmentPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * List<Fragment>是维护已经初始化的Fragment
     */
    override fun getItem(position: Int): Fragment {
        // Positions past the end throw here. Negative positions reach the list access, which also
        // throws.
        if (position > fragments.size - 1) {
            throw IndexOutOfBoundsException()
        }
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

}
