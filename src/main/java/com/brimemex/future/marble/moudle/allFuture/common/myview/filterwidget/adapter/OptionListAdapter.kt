/*
 * A delegation adapter for a list of OptionItem; it adds no rendering itself and exposes a public
 * hook for registering item delegates.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.OptionItem

class OptionListAdapter : ListDelegationAdapter<List<OptionItem>>()
{
    /**
     * Hands the delegate to the inherited delegatesManager unchanged.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<List<OptionItem>>) {
        delegatesManager.addDelegate(delegate)
    }
}
