/*
 * Supplies a divider row for a KeyValueWrapper list, using the horizontal line layout with nothing
 * bound.
 */
package com.brimemex.future.activity.payment.adapter.keyvalueprovider

import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.bean.KeyValueWrapper
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider

class LineProvider : BaseItemProvider<KeyValueWrapper, BaseViewHolder>() {
    /**
     * View type 1 keeps divider rows apart from KeyValueProvider's type 0 when both serve the same
     * KeyValueWrapper list.
     */
    override fun viewType(): Int = 1

    override fun layout(): Int = R.layout.item_horizontal_line

    // A plain divider line; nothing to bind
    override fun convert(helper: BaseViewHolder, item: KeyValueWrapper?, position: Int) {
    }
}
