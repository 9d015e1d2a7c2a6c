/*
 * Feeds the create-reminder pager with one CreateRemindInputFragment page per entry in
 * Constant.CUSTOM_REMINDS, and uses that entry's typeName as the tab title.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.remind.ui.CreateRemindInputFragment

class RemindCreateFragmentPagerAdapter(fm: FragmentManager) : CustomFragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Pages get a 1-based number: position 0 passes 1, and the last position passes
        // CUSTOM_REMINDS.size.
        return CreateRemindInputFragment.newInstance(position + 1)
    }

    override fun getCount(): Int {
        return Constant.CUSTOM_REMINDS.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return Constant.CUSTOM_REMINDS[position].typeName
    }
}
