/*
 * Supplies one CategoryChannelFragment per tab item, built from that tab's current channel.
 * History is turned off when the adapter is used on home.
 */
package com.brimemex.future.marble.moudle.allFuture.celebrity.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.template.CategoryChannelFragment
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem

class CelebrityPagerAdapter (
    fm: FragmentManager,
    private val tabItems: List<UiTabItem>,
    private val home: Boolean = false) : CustomFragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        val curChannel = tabItems[position].curChannel
        // The first tab's feed style is changed in place, so the flag stays on that shared object
        // after the fragment is built.
        if (position==0 ){
            val style = curChannel.feeds.style
            style.isNodeSpecialPage = true
        }
        return CategoryChannelFragment.newInstance(curChannel).apply {
            setEnableHistory(!home)
        }
    }

    override fun getCount(): Int = tabItems.size
}
