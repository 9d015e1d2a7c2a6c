/*
 * A delegation adapter for List<ShoppingAreaItem>; the rows it shows are bound entirely by
 * delegates that callers register through addAdapterDelegate.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.neighborhood

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.ShoppingAreaItem

class ShoppingAreaAdapter : ListDelegationAdapter<List<ShoppingAreaItem>>()
{
    /**
     * Hands the delegate to the inherited delegatesManager, the only registration this class
     * performs.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<List<ShoppingAreaItem>>) {
        delegatesManager.addDelegate(delegate)
    }
}
