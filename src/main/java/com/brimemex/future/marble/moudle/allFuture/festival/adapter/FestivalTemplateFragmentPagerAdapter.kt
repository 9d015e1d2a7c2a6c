/*
 * Builds one festival feed fragment per tab. Each fragment gets its tab's channel, id and hot
 * flag, the adapter's current date, and the inverse of the home flag.
 */
package com.brimemex.future.marble.moudle.allFuture.festival.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brimemex.future.marble.moudle.allFuture.festival.FestivalFeedFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseListFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseTemplateFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel
import com.brimemex.future.marble.moudle.allFuture.template.base.viewmodel.SharedViewModel
import com.brimemex.future.marble.moudle.allFuture.template.uibean.UiTabItem

class FestivalTemplateFragmentPagerAdapter :
    BaseTemplateFragmentPagerAdapter {

    constructor(
        fm: FragmentManager,
        tabItems: List<UiTabItem>,
        sharedViewModel: SharedViewModel<BaseListFragment, Channel>,
        home: Boolean = false
    ) : super(fm, tabItems, sharedViewModel) {
        // Property initializers run before this body, so the passed value is not overwritten by
        // the false default declared below.
        this.home = home
    }

    var home = false
    /**
     * Read only when getItem builds a fragment, so fragments that already exist keep the date they
     * were given.
     */
    var curDate: String? = null

    /**
     * The position indexes tabItems directly, so it must stay within that list's size.
     */
    override fun getItem(position: Int): Fragment {
        val tabItem = tabItems[position]
        return FestivalFeedFragment.newInstance(
            tabItem.curChannel,
            tabItem.id,
            tabItem.curChannel.isHot,
            curDate,
            !home
        )
    }
}
