/*
 * A delegation adapter for a list of NeighborhoodGroup; it contains no binding logic itself and
 * only exposes a public way to add delegates for those groups.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.neighborhood

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.NeighborhoodGroup

class NeighborhoodGroupAdapter : ListDelegationAdapter<List<NeighborhoodGroup>>()
{
    /**
     * Forwards the delegate to the inherited delegatesManager exactly as it is received.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<List<NeighborhoodGroup>>) {
        delegatesManager.addDelegate(delegate)
    }
}
