/*
 * Supplies the pages of a city picker: the first tab shows a CityListFragment and every later tab
 * an OverSeaCitiesFragment, while the page count and titles come from tabs. Both fragment types
 * forward a chosen city to onCitySelected, so the host sets that one callback instead of listening
 * to each page.
 */
package com.brimemex.future.marble.moudle.allFuture.home.location.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brimemex.future.marble.common.fragmentation.adapter.CustomFragmentPagerAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CitySelectDialog
import com.brimemex.future.marble.moudle.allFuture.common.fragment.CityListFragment
import com.brimemex.future.marble.moudle.allFuture.common.fragment.OverSeaCitiesFragment

class LocationFragmentPagerAdapter(fm: FragmentManager, val tabs: List<String>) :
    CustomFragmentPagerAdapter(fm) {

    /**
     * Read at the moment a city is picked, not when the page is made, so it can be set after
     * getItem runs; while it is null, picks are dropped.
     */
    var onCitySelected: ((City) -> Unit)? = null

    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            return CityListFragment.newInstance().apply {
                setCitySelectListener(object : CitySelectDialog.CitySelectListener {
                    override fun onCitySelect(city: City) {
                        onCitySelected?.invoke(city)

                    }
                })
            }
        } else {
            return OverSeaCitiesFragment.newInstance().apply {
                setCitySelectListener(object : CitySelectDialog.CitySelectListener {
                    override fun onCitySelect(city: City) {
                        onCitySelected?.invoke(city)
                    }
                })
            }
        }
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position]
    }
}
