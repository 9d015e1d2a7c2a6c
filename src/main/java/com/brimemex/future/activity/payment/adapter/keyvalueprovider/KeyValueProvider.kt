/*
 * Binds a KeyValueWrapper's key and value into the two text views of the item_key_value layout,
 * registered as view type 0 so it can sit beside other providers for the same item type.
 */
package com.brimemex.future.activity.payment.adapter.keyvalueprovider

import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.bean.KeyValueWrapper
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider

class KeyValueProvider : BaseItemProvider<KeyValueWrapper, BaseViewHolder>() {
    override fun viewType(): Int = 0

    override fun layout(): Int = R.layout.item_key_value

    override fun convert(helper: BaseViewHolder, item: KeyValueWrapper?, position: Int) {
        // A null item gives null for both key and value rather than skipping the bind.
        helper.setText(R.id.tv_key, item?.key)
        helper.setText(R.id.tv_value, item?.value)
    }
}
