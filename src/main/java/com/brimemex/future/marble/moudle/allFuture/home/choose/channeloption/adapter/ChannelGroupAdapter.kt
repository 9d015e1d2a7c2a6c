/*
 * Lists channel groups and highlights the row whose position equals curSelectPosition with black
 * bold text on white. Every other row gets grey, normal-weight text on a transparent background.
 */
package com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.adapter

import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ChannelGroupBean

/**
 * 频道分组adapter
 */
class ChannelGroupAdapter(private val mlayoutResId: Int, data: MutableList<ChannelGroupBean>, var curSelectPosition: Int = 0) : BaseQuickAdapter<ChannelGroupBean, BaseViewHolder>(mlayoutResId, data) {
    /**
     * Styles change only here, so after curSelectPosition changes, both the old and the new
     * selected rows must be rebound.
     */
    override fun convert(holder: BaseViewHolder, item: ChannelGroupBean) {
        holder.setText(R.id.tv_channel_group,item.groupName)
        // Both branches set colour, weight and background, so a recycled view does not carry the
        // selected look to another row. With curSelectPosition 2, only the row at position 2 is
        // highlighted.
        if (holder.bindingAdapterPosition == curSelectPosition){
            holder.getView<TextView>(R.id.tv_channel_group).setTextColor(ResUtils.getColor(R.color.black))
            holder.getView<TextView>(R.id.tv_channel_group).paint.isFakeBoldText = true
            holder.itemView.background = ResUtils.getDrawable(R.color.white)
        }
        else{
            holder.getView<TextView>(R.id.tv_channel_group).setTextColor(ResUtils.getColor(R.color.color_666666))
            holder.getView<TextView>(R.id.tv_channel_group).paint.isFakeBoldText = false
            holder.itemView.background = ResUtils.getDrawable(R.color.transparent)
        }
    }

}
