/*
 * Shows a list of tag filters, drawing each row's text colour, background and check icon from its
 * checked flag, with its name as the text. checkPos flips one item's flag and then redraws the
 * list, so the checked field on the items is the only selection state.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.TemplateTagFilterItem

class FilterTagAdapter(data: List<TemplateTagFilterItem>) : BaseQuickAdapter<TemplateTagFilterItem, BaseViewHolder>(R.layout.item_whole_scene_filter, data) {

    /**
     * Both colours are resolved once when the adapter is constructed, not on each bind.
     */
    private val selectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_selected)
    private val unSelectedTextColor = ResUtils.getColor(R.color.color_all_future_filter_unselected)

    override fun convert(helper: BaseViewHolder, item: TemplateTagFilterItem) {
        // Both branches set colour, background and icon, so a recycled row never keeps the
        // previous item's look.
        if (item.checked) {
            helper.setTextColor(R.id.tv_name, selectedTextColor)
            helper.setBackgroundRes(R.id.root, R.drawable.background_all_future_filter_filter_item_selected)
            helper.setGone(R.id.iv_selected, true)
        } else {
            helper.setTextColor(R.id.tv_name, unSelectedTextColor)
            helper.setBackgroundRes(R.id.root, R.drawable.background_all_future_filter_filter_item_unselected)
            helper.setGone(R.id.iv_selected, false)
        }
        helper.setText(R.id.tv_name,item.name)
    }

    /**
     * pos must be a valid index into data; toggling the same position twice restores its state,
     * and notifyDataSetChanged rebinds every row, not just this one.
     */
    fun checkPos(pos:Int) {
        data[pos].checked = !data[pos].checked
        notifyDataSetChanged()
    }
}
