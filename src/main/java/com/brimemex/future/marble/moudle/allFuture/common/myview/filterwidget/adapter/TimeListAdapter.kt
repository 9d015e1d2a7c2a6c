/*
 * A delegation adapter for List<TimeItem>; how each time entry looks depends entirely on the
 * delegates that callers add through addAdapterDelegate.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.TimeItem

class TimeListAdapter : ListDelegationAdapter<List<TimeItem>>()
{
    /**
     * Forwards the delegate to the inherited delegatesManager and does nothing else.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<List<TimeItem>>) {
        delegatesManager.addDelegate(delegate)
    }
}
