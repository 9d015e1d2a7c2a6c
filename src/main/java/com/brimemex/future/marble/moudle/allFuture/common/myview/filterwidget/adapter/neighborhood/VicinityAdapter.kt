/*
 * A delegation adapter for a list of VicinityItem; it draws nothing by itself and relies on
 * delegates supplied through addAdapterDelegate to bind each entry.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.neighborhood

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.VicinityItem

class VicinityAdapter : ListDelegationAdapter<List<VicinityItem>>()
{
    /**
     * Passes the delegate directly to the inherited delegatesManager.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<List<VicinityItem>>) {
        delegatesManager.addDelegate(delegate)
    }
}
