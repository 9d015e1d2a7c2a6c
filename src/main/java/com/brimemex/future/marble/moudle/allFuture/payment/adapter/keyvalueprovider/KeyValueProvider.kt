/*
 * Binds a KeyValueWrapper row by writing its key and value into the item_key_value layout. It
 * reports view type 0, which lets a multi-type adapter tell these rows apart from other providers.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.adapter.keyvalueprovider

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider
import com.brimemex.future.marble.moudle.allFuture.payment.bean.KeyValueWrapper

class KeyValueProvider : BaseItemProvider<KeyValueWrapper, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_key_value
    }

    override fun viewType(): Int {
        return 0
    }

    override fun convert(helper: BaseViewHolder, item: KeyValueWrapper?, position: Int) {
        // Safe calls pass null for both texts when item is null, so the holder receives no key or
        // value instead of throwing.
        helper.setText(R.id.tv_key, item?.key)
        helper.setText(R.id.tv_value, item?.value)
    }
}
