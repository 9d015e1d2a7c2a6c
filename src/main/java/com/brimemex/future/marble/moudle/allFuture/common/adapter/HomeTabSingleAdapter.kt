/*
 * Binds a list of strings as selectable tab chips. The item at curIndex gets a blue text colour
 * and its own background, and every other item gets grey text and a neutral background. Selection
 * changes go through checkCurIndex, which stores the index and rebinds every row.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickPosAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder

class HomeTabSingleAdapter(data: List<String>): BaseQuickPosAdapter<String, BaseViewHolder>(R.layout.item_future_home_tab_single, data) {

    /**
     * Position of the highlighted tab; it starts at the first item. Assigning it directly does not
     * refresh the list, so use checkCurIndex.
     */
    public var curIndex: Int = 0

    override fun convert(helper: BaseViewHolder?, item: String?, pos: Int) {
        val textColor = if (curIndex == pos) {
            ResUtils.getColor(R.color.color_3975f6)
        } else {
            ResUtils.getColor(R.color.color_333333)
        }
        val bgRes = if (curIndex == pos) {
            R.drawable.background_all_future_e8f8f5_4dp
        } else {
            R.drawable.background_all_future_f7f7f7_r4
        }
        helper!!.setText(R.id.name, item)
        helper.setTextColor(R.id.name, textColor)
        helper.itemView.setBackgroundResource(bgRes)
    }

    fun checkCurIndex(pos: Int) {
        curIndex = pos
        // A full refresh rebinds both the old and the new selected rows. There is no range check,
        // so an index outside the data highlights nothing.
        notifyDataSetChanged()
    }

}
