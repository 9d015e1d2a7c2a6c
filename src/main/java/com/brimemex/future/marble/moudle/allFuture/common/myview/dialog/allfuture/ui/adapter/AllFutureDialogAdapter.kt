/*
 * Holds the filter rows of the dialog in a delegation adapter and lets callers register one
 * delegate per kind of filter row.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.adapter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean

class AllFutureDialogAdapter : ListDelegationAdapter<List<DialogInfoBean.DialogBean.FiltersBean>>() {

    /**
     * Forwards to the inherited delegatesManager; a row is drawn by whichever registered
     * delegate's isForViewType accepts it.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<List<DialogInfoBean.DialogBean.FiltersBean>>) {
        delegatesManager.addDelegate(delegate)
    }
}
