/*
 * Serves the friend page's tab fragments in the order given and titles each one by the same
 * position in TITLES; only the fragment on screen is resumed.
 */
package com.gartanex.easeim.session.friend.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The friend page's tabs: friends, follows, groups.
 */
class FriendFragmentPagerAdapter(manager: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence = TITLES[position]

    private companion object {
        /**
         * getPageTitle indexes this array by position, so the list passed in must hold at most
         * three fragments.
         */
        val TITLES = arrayOf("好友", "关注", "群聊")
    }
}
