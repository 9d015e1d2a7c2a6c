/*
 * Supplies pager pages from a list of tab items, building each page's fragment through the
 * template manager held by the shared view model and reading titles from the same list.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base

import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel
import com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel.SharedViewModel
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem

open class BaseTemplateFragmentPagerAdapter(fm: FragmentManager, val tabItems: List<UiTabItem>, private var sharedViewModel: SharedViewModel<BaseListFragment, Channel>) : CustomFragmentPagerAdapter(fm){
    /**
     * Position must lie in 0 until tabItems.size, which getCount reports; an out-of-range index
     * throws from the list lookup.
     */
    override fun getItem(position: Int): Fragment {
        val tabItem = tabItems[position]
        val channel = tabItem.curChannel
        // Fall back to the default list template when the channel has no type
        val type = if (!TextUtils.isEmpty(channel.type)) channel.type
        else "list_category_001"
        // A channel whose type is empty is requested as "list_category_001", so the manager's
        // fragment for that key is returned.
        return sharedViewModel.templateManager.getTemplate(type, channel)
    }

    override fun getCount(): Int {
        return tabItems.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabItems[position].title
    }
}
