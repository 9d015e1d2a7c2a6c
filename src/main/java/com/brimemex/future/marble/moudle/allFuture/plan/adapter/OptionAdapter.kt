/*
 * Binds each OptionWrapper to a list row. The row container's selected state, the option icon, and
 * the label's text and color all follow the item's selected flag and fields.
 */
package com.brimemex.future.marble.moudle.allFuture.plan.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.plan.model.bean.OptionWrapper

class OptionAdapter(layoutRes: Int, data: List<OptionWrapper>?) :
    BaseQuickAdapter<OptionWrapper, BaseViewHolder>(layoutRes, data) {
    override fun convert(helper: BaseViewHolder?, item: OptionWrapper?) {
        // A null item counts as unselected. Setting this on every bind stops a recycled row from
        // keeping the previous item's selection.
        helper?.getView<ConstraintLayout>(R.id.cl_item)?.isSelected = item?.selected ?: false
        val icon: ImageView? = helper?.getView(R.id.iv_option)
        // Only the type-0 option with id 3 shows the calendar icon
        if (item?.type == 0 && item.id == 3L) {
            icon?.visibleOrGone(true)
            icon?.setImageResource(
                if (item.selected) R.drawable.future_plan_calendar_white
                else R.drawable.future_plan_calendar
            )
        } else {
            // The icon is hidden in every other case so that a recycled row cannot show an earlier
            // item's calendar icon.
            icon?.visibleOrGone(false)
        }
        helper?.getView<TextView>(R.id.tv_option)?.apply {
            text = item?.label
            // A null item gets the unselected dark color.
            setTextColor(
                ResUtils.getColor(if (item?.selected == true) R.color.white else R.color.color_333333)
            )
        }
    }
}
