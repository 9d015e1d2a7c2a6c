/*
 * Holds the option rows of a filter in a delegation adapter and lets callers register the
 * delegates that create and bind those rows.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.adapter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean

class AgeOptionAdapter : ListDelegationAdapter<List<DialogInfoBean.DialogBean.FiltersBean.OptionsBean>>() {

    /**
     * Forwards to the inherited delegatesManager, so each delegate added here can claim rows
     * through its own isForViewType check.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<List<DialogInfoBean.DialogBean.FiltersBean.OptionsBean>>) {
        delegatesManager.addDelegate(delegate)
    }
}
