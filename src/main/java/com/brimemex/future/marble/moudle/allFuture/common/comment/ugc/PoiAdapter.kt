/*
 * Lists PoiItem results as rows showing a name and an address, with one selected position,
 * checkedPos, which starts at 0.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import com.amap.api.services.core.PoiItem
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickPosAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder

class PoiAdapter(data: List<PoiItem?>) :
    BaseQuickPosAdapter<PoiItem?, BaseViewHolder>(R.layout.item_address_select, data) {
    var checkedPos = 0
        set(value) {
            // The previous position is kept so that both the old row and the new row rebind;
            // setting the same value rebinds that one row twice.
            val oldPos = field
            field = value
            notifyItemChanged(oldPos)
            notifyItemChanged(field)
        }

    override fun convert(helper: BaseViewHolder?, item: PoiItem?, pos: Int) {
        item?.let {
            helper!!.setText(R.id.name, it.title)
            helper.setText(R.id.address, it.snippet)
            helper.setGone(R.id.checked, checkedPos == pos)
        }
    }


    /**
     * Left empty; rows are bound by the overload above, which also receives the position.
     */
    override fun convert(helper: BaseViewHolder?, item: PoiItem?) {
    }

}
