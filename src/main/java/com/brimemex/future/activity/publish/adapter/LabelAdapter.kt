/*
 * Shows each publish tag as a text label and styles it from the tag's isSelected flag. The label's
 * background, text color and right-hand icon all switch together. Selection lives in the data
 * items, so changing a tag's look means changing isSelected and rebinding that item.
 */
package com.brimemex.future.activity.publish.adapter

import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.bean.EventTypeItem

class LabelAdapter(data: MutableList<EventTypeItem.PublishPageTagBean>) :
    BaseQuickAdapter<EventTypeItem.PublishPageTagBean, BaseViewHolder>(
        R.layout.item_publish_label,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: EventTypeItem.PublishPageTagBean) {
        val textView = holder.getView<TextView>(R.id.tv_label)
        textView.text = item.name
        // Both branches restyle the view fully, because recycled labels would otherwise keep the
        // previous item's styling.
        if (item.isSelected) {
            select(textView)
        } else {
            unSelect(textView)
        }

    }

    /**
     * The drawable is placed in the right slot (third argument) at its intrinsic size.
     */
    private fun select(textView: TextView) {
        textView.background = ResUtils.getDrawable(R.drawable.background_fff4f8_r15)
        textView.setTextColor(ResUtils.getColor(R.color.primary_red))
        textView.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            ResUtils.getDrawable(R.drawable.icon_activity_label_selected), null
        )
    }

    /**
     * This sets the same three properties as select, so the two styles stay symmetric.
     */
    private fun unSelect(textView: TextView) {
        textView.background = ResUtils.getDrawable(R.drawable.background_f7f7f7_r15)
        textView.setTextColor(ResUtils.getColor(R.color.color_333333))
        textView.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            ResUtils.getDrawable(R.drawable.icon_activity_label_default), null
        )
    }


}
