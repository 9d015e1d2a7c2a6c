/*
 * Delegation adapter for filter item lists that draws nothing itself: every row comes from a
 * delegate added through addAdapterDelegate.
 */
package com.brimemex.future.marble.moudle.allFuture.home.filter.adapter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.home.filter.bean.FilterItem

class FilterItemListAdapter : ListDelegationAdapter<List<FilterItem>>() {

    /**
     * Adds the delegate to the inherited manager that picks which delegate handles each position.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<List<FilterItem>>) {
        delegatesManager.addDelegate(delegate)
    }

}
