/*
 * A delegation adapter for a list of FilterItem; it draws nothing on its own, and callers supply
 * the delegates that bind each filter entry.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.filter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter.FilterItem

class FilterItemListAdapter : ListDelegationAdapter<List<FilterItem>>()
{
    /**
     * Adds the delegate to the inherited delegatesManager without further checks.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<List<FilterItem>>) {
        delegatesManager.addDelegate(delegate)
    }
}
