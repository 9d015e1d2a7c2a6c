/*
 * Keeps the filter area's location in step with an observed city and refreshes the filter view
 * only on a real change.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import androidx.lifecycle.Observer
import com.brimemex.future.marble.moudle.allFuture.common.bean.City
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.FilterAreaFragment

internal class FilterCityObserver(private val filterAreaView: FilterAreaFragment) :
    Observer<City?> {
    override fun onChanged(t: City?) {
        t?.let {
            val id = it.id
            // Null is ignored, and a city whose id matches the current location is skipped, so
            // duplicates cause no refresh.
            if (filterAreaView.location == null || id != filterAreaView.location?.id) {
                filterAreaView.location = t
                filterAreaView.refreshFilterView()
            }
        }

    }

}
