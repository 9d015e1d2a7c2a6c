/*
 * A delegation adapter whose items are FilterGroup sections; every row's appearance comes from the
 * delegates registered through addAdapterDelegate, not from this class.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.filter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter.FilterGroup

class FilterSectionAdapter : ListDelegationAdapter<List<FilterGroup>>()
{
    /**
     * Registers the delegate with the inherited delegatesManager and nothing more.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<List<FilterGroup>>) {
        delegatesManager.addDelegate(delegate)
    }
}
