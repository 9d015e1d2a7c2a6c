/*
 * A delegation adapter whose item type is List<ContentItem>; it renders nothing itself and relies
 * on whatever delegates callers register through addAdapterDelegate.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.ContentItem

class ContentListAdapter : ListDelegationAdapter<List<ContentItem>>()
{
    /**
     * Passes the delegate straight to the inherited delegatesManager; nothing else is registered
     * in this class.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<List<ContentItem>>) {
        delegatesManager.addDelegate(delegate)
    }
}
