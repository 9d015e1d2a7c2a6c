/*
 * Serves a fixed list of fragments to a pager and labels each tab by parentType and position. The
 * page count is the size of the list. The titles do not depend on the list, so the labels match
 * the pages only when the caller passes fragments in the expected order and number.
 */
package com.brimemex.future.activity.profile.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter

/**
 * 我的模块活动列表Adapter
 */
class MyActivityFragmentPagerAdapter(
    fm: FragmentManager, private val parentType: Int, list: List<Fragment>
) : CustomFragmentPagerAdapter(fm) {

    /**
     * Kept as passed; the adapter never changes it.
     */
    private val mList: List<Fragment> = list

    override fun getItem(position: Int): Fragment {
        return mList[position]
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // parentType 0 has two labels, 1 has five, and any other value has three. Within each
        // group, any position past the last named one gets the group's final label. For example,
        // parentType 1 with position 6 gives "报名失败", and parentType 2 with position 1 gives
        // "发布成功".
        when (parentType) {
            0 -> {
                return when (position) {
                    0 -> {
                        "全部"
                    }
                    else -> {
                        "报名中"
                    }
                }
            }
            1 -> {
                return when (position) {
                    0 -> {
                        "全部"
                    }
                    1 -> {
                        "报名中"
                    }
                    2 -> {
                        "待使用"
                    }
                    3 -> {
                        "已完成"
                    }
                    else -> {
                        "报名失败"
                    }
                }
            }
            else -> {
                return when (position) {
                    0 -> {
                        "全部"
                    }
                    1 -> {
                        "发布成功"
                    }
                    else -> {
                        "已下架"
                    }
                }
            }
        }

    }
}
