/*
 * Supplies one SubFeedFragment page for each tab tag of a fixed CategoryBean, taking the page
 * count and titles from the same tabTags list. Each page receives a card feed config from the bean
 * and the optional scroll listener.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean

class TemplateFragmentPagerAdapter(private val categoryBean: CategoryBean, fm: FragmentManager, private val feedScrollListener1: FeedScrollListener? = null) :
        CustomFragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val config = categoryBean.createCardFeedConfig()
        // position has to be below getCount(), which keeps it within tabTags.
        val fragment = SubFeedFragment.newInstance(config, categoryBean.tabTags.get(position))
        fragment.feedScrollListener = feedScrollListener1
        return fragment
    }

    override fun getCount(): Int {
        return categoryBean.tabTags.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categoryBean.tabTags.get(position).name

    }
}
