/*
 * Redraws the episode rows of SimpleEpisodeAdapter. The selected row gets a frame background on
 * its itemView, and unselected rows use a separate default_bg view instead. Text colors and frames
 * switch between variants chosen by the inherited darkBg. Only the drawing of a row from
 * item.isSelected is overridden here.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SimpleFeedItem

open class SimpleEpisodeWhiteAdapter : SimpleEpisodeAdapter {
    /**
     * Passes false as the superclass's third constructor argument.
     */
    constructor(rootId: Long, data: MutableList<SimpleFeedItem>?) : super(rootId, data, false)

    override fun convert(holder: BaseViewHolder?, item: SimpleFeedItem?) {
        holder?.apply {
            // item must be non-null; the !! throws otherwise.
            setText(R.id.episode, item!!.phaseNumber)
            setText(R.id.desc, item.title)
            setText(R.id.time, TimeUtils.getFeedDetailShowTime(item.activityTime))
            if (item.isSelected) {
                val textColor =
                    ResUtils.getColor(if (darkBg) R.color.white else R.color.color_333333)
                itemView.setBackgroundResource(
                    when {
                        darkBg -> R.drawable.future_detail_frame_bg_dark
                        else -> R.drawable.future_detail_frame_bg_light
                    }
                )
                setTextColor(R.id.episode, textColor)
                setTextColor(R.id.desc, textColor)
                setTextColor(R.id.time, textColor)
                // Selected rows toggle default_bg the opposite way to unselected ones, so each row
                // uses either the frame or the default_bg drawable.
                setGone(R.id.default_bg, false)
            } else {
                val textColor =
                    ResUtils.getColor(if (darkBg) R.color.white_translucent_70 else R.color.color_666666)
                // Resource id 0 removes the itemView background, so a frame from an earlier bind
                // does not carry over to a recycled unselected row.
                itemView.setBackgroundResource(0)
                setTextColor(R.id.episode, textColor)
                setTextColor(R.id.desc, textColor)
                setTextColor(R.id.time, textColor)
                setGone(R.id.default_bg, true)
                setBackgroundRes(R.id.default_bg, R.drawable.background_roundcorners_6dp_fafafa)
            }
        }
    }
}
