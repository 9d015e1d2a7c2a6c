/*
 * Supplies the pages of a tabbed city picker: page 0 is a CityListFragment and every other page an
 * OverSeaCitiesFragment, while the page count and titles come from tabs. Each time a page is
 * instantiated, its city listener is pointed at the host fragment's internalCitySelectListener, so
 * a pick or a cancel on either page reaches the host the same way.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CitySelectDialog
import com.brimemex.future.marble.moudle.allFuture.common.fragment.CityListFragment
import com.brimemex.future.marble.moudle.allFuture.common.fragment.OverSeaCitiesFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterAreaFragment

class FilterAreaFragmentPagerAdapter(fm: FragmentManager,
                                     val tabs: List<String>,
                                     private val hostFragment: FilterAreaFragment)
    : CustomFragmentPagerAdapter(fm) {
    /**
     * The listener is attached here rather than in getItem, so it is set on whatever object the
     * base class hands back for the position.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val o = super.instantiateItem(container, position)
        if (o is CityListFragment) {
            // A non-null city is forwarded as a selection, and a null city is reported to the host
            // as a cancel.
            o.setCitySelectListener(CitySelectDialog.CitySelectListener { city ->
                if (city != null) {
                    hostFragment.internalCitySelectListener.onCitySelect(city)
                } else {
                    hostFragment.internalCitySelectListener.onCityCancel()
                }
            })
        }
        // Same wiring for the overseas page; an object of neither type is returned without a
        // listener.
        if (o is OverSeaCitiesFragment) {
            o.setCitySelectListener(CitySelectDialog.CitySelectListener { city ->
                if (city != null) {
                    hostFragment.internalCitySelectListener.onCitySelect(city)
                } else {
                    hostFragment.internalCitySelectListener.onCityCancel()
                }
            })
        }
        return o
    }

    override fun getItem(position: Int): Fragment {
        // Only position 0 maps to the domestic list; with three tabs, positions 1 and 2 would each
        // get a new OverSeaCitiesFragment.
        return if (position == 0) {
            CityListFragment.newInstance()
        } else OverSeaCitiesFragment.newInstance()


    }

    override fun getCount(): Int {
        // The page count follows tabs.size, so an empty list yields no pages.
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position]
    }
}
