/*
 * Lists tags in which at most one is selected; the selected tag is drawn bold and dark, the others
 * regular and grey. Assigning curIndex moves or toggles the selection and repaints the old and new
 * rows. curTag returns the selected item, or null when nothing is selected.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import android.graphics.Typeface

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.TemplateTag

class CategoryTagAdapter(data: List<TemplateTag>) :
    BaseQuickAdapter<TemplateTag, BaseViewHolder>(R.layout.all_future_item_channel_tag, data) {

    var lastIndex = -1
    /**
     * For example, with curIndex 2, assigning 5 sets it to 5 and repaints rows 5 and 2. Assigning
     * 2 again, or any negative value, resets it to -1.
     */
    var curIndex = -1
        set(value) {
            // selecting the current tag again clears the selection
            if (value != field && value >= 0) {
                field = value
                notifyItemChanged(field)
            } else {
                field = -1
            }
            if (lastIndex >= 0) {
                notifyItemChanged(lastIndex)
            }
            // lastIndex keeps the assigned value even when the selection was cleared, so the next
            // assignment repaints that row.
            lastIndex = value
        }

    override fun convert(helper: BaseViewHolder?, item: TemplateTag?) {
        helper!!.setText(R.id.name, item!!.name)
        if (helper.absoluteAdapterPosition == curIndex) {
            helper.setTextColor(R.id.name, ResUtils.getColor(R.color.color_333333))
            helper.setTypeface(R.id.name, Typeface.DEFAULT_BOLD)
        } else {
            helper.setTextColor(R.id.name, ResUtils.getColor(R.color.color_666666))
            helper.setTypeface(R.id.name, Typeface.DEFAULT)
        }
    }

    fun resetIndex(curIndex: Int) {
        // An equal index returns before reaching the setter, so resetIndex never toggles the
        // selection off the way a direct assignment can.
        if (curIndex == this.curIndex) return
        this.curIndex = curIndex
        notifyItemChanged(curIndex)
        notifyItemChanged(lastIndex)
        lastIndex = curIndex
    }

    /**
     * No bounds check beyond the negative case, so curIndex must index mData.
     */
    val curTag: TemplateTag?
        get() = if (curIndex < 0) null else mData[curIndex]
}
