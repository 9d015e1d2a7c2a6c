/*
 * Builds a list of key/value rows and separator lines from KeyValueWrapper items, with each
 * wrapper's type field choosing which registered provider binds the row.
 */
package com.brimemex.future.activity.payment.adapter

import com.brimemex.future.activity.payment.adapter.keyvalueprovider.KeyValueProvider
import com.brimemex.future.activity.payment.adapter.keyvalueprovider.LineProvider
import com.brimemex.future.activity.payment.bean.KeyValueWrapper
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.MultipleItemRvAdapter

class KeyValueAdapter(
    data: List<KeyValueWrapper>
) : MultipleItemRvAdapter<KeyValueWrapper, BaseViewHolder>(data) {
    /**
     * The returned value must match a registered provider's view type for the row to be bound.
     */
    override fun getViewType(t: KeyValueWrapper): Int {
        return t.type
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(KeyValueProvider())
        mProviderDelegate.registerProvider(LineProvider())
    }

    /**
     * Runs after the superclass constructor, so the providers are set up once this adapter is
     * fully constructed.
     */
    init {
        finishInitialize()
    }
}
