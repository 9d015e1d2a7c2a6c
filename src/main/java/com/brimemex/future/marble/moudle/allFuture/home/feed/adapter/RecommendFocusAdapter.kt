/*
 * List adapter for RecommendTag items. How each row is drawn depends entirely on the delegates
 * registered through addAdapterDelegate.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.adapter

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag
import com.brimemex.future.marble.moudle.allFuture.home.feed.adapterdelegate.RecommendFocusAdapterDelegate

class RecommendFocusAdapter : ListDelegationAdapter<List<RecommendTag>>() {


    /**
     * Adds the delegate to the inherited delegatesManager, which picks the delegate used to draw
     * each row.
     */
    fun addAdapterDelegate(delegate: RecommendFocusAdapterDelegate){
        delegatesManager.addDelegate(delegate)
    }


}
