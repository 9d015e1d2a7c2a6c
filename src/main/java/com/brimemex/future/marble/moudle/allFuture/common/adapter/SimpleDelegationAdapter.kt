/*
 * Exposes the delegate manager of ListDelegationAdapter so callers can register delegates for a
 * list type T. A delegate can be registered with an explicit view type or without one.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter

open class SimpleDelegationAdapter<T : List<Any>> : ListDelegationAdapter<T>() {

    fun addAdapterDelegate(viewType: Int, delegate: AdapterDelegate<T>) {
        delegatesManager.addDelegate(viewType, delegate)
    }

    fun addAdapterDelegate(delegate: AdapterDelegate<T>) {
        delegatesManager.addDelegate(delegate)
    }

}
