/*
 * Lets callers register item delegates on a delegation adapter over a list of golden-position
 * beans, adding each to the inherited delegates manager.
 */
package com.brimemex.future.marble.moudle.allFuture.home.channel.adapter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean

class ChannelAdapter :
    ListDelegationAdapter<List<GoldenPositionBean>>() {
    fun addAdapterDelegate(delegate: AdapterDelegate<List<GoldenPositionBean>>) {
        delegatesManager.addDelegate(delegate)
    }
}
