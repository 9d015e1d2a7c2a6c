/*
 * Supplies a divider row for the same KeyValueWrapper lists. It uses view type 1, so it sits
 * beside the key-value rows of type 0 in one adapter.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.adapter.keyvalueprovider

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider
import com.brimemex.future.marble.moudle.allFuture.payment.bean.KeyValueWrapper

class LineProvider : BaseItemProvider<KeyValueWrapper, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_horizontal_line
    }

    override fun viewType(): Int {
        return 1
    }


    /**
     * Nothing is bound because the divider layout shows no item data, so the item's key and value
     * are ignored.
     */
    override fun convert(helper: BaseViewHolder, item: KeyValueWrapper?, position: Int) {

    }
}
