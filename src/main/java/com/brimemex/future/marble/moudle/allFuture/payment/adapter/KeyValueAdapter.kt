/*
 * Shows a mixed list of key/value rows and separator lines. Each row's view type comes straight
 * from the wrapper's `type` field, and the two registered providers render the rows.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.adapter

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.MultipleItemRvAdapter
import com.brimemex.future.marble.moudle.allFuture.payment.adapter.keyvalueprovider.KeyValueProvider
import com.brimemex.future.marble.moudle.allFuture.payment.adapter.keyvalueprovider.LineProvider
import com.brimemex.future.marble.moudle.allFuture.payment.bean.KeyValueWrapper

class KeyValueAdapter(data: List<KeyValueWrapper>) :
    MultipleItemRvAdapter<KeyValueWrapper, BaseViewHolder>(data) {
    init {
        // Called in `init` so that setup runs once, when construction is done.
        finishInitialize()
    }

    override fun getViewType(t: KeyValueWrapper): Int {
        // The returned type must match a type that one of the providers below handles.
        return t.type
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(KeyValueProvider())
        mProviderDelegate.registerProvider(LineProvider())
    }


}
