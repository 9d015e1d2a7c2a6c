/*
 * Binds a list of strings to rows inflated from item_card_popup, writing each string into the
 * row's name text view.
 */
package com.brimemex.future.activity.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R

/**
 * 卡片更多操作弹窗里的一行文字
 */
class ItemAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_card_popup, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.name, item)
    }
}
