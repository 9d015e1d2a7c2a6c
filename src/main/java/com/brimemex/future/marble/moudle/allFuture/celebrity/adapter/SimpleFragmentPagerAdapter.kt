/*
 * Pager adapter that creates a fresh SimpleFragment for each tab item on request and uses the
 * item's title as the page title; the page count is the number of tab items.
 */
package com.brimemex.future.marble.moudle.allFuture.celebrity.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.celebrity.ui.SimpleFragment
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem

class SimpleFragmentPagerAdapter(fm: FragmentManager, private val tabItems: List<UiTabItem>) :
    CustomFragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // An out-of-range position throws from the list lookup.
        val uiTabItem = tabItems[position]
        return SimpleFragment(uiTabItem)
    }

    override fun getCount(): Int = tabItems.size

    override fun getPageTitle(position: Int): CharSequence? {
        return tabItems[position].title
    }
}
