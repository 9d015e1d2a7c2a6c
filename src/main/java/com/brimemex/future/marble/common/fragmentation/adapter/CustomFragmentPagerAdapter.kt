package com.brimemex.future.marble.common.fragmentation.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager adapter that keeps the page fragments it has in place, by position, so callers can reach
 * the fragment shown at a position. Only the current page is resumed, so page fragments see
 * themselves visible only when selected.
 */
abstract class CustomFragmentPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val mFragments = SparseArray<Fragment>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { mFragments.put(position, it as Fragment) }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
        mFragments.remove(position)
    }

    /**
     * Null while the page at position is not in place.
     */
    fun getFragment(position: Int): Fragment? = mFragments.get(position)
}
