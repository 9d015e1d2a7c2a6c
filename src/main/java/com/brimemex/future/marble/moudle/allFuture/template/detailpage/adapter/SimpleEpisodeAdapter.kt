/*
 * Shows an episode list with one highlighted entry. The constructor marks the item whose id equals
 * rootId as selected and records its index in curPos. click moves that flag and index to another
 * row and redraws, while convert styles each row from isSelected and darkBg.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SimpleFeedItem

/**
 * @des 选集
 */
open class SimpleEpisodeAdapter(
    rootId: Long,
    data: MutableList<SimpleFeedItem>?,
    var darkBg: Boolean = false,
) : BaseQuickAdapter<SimpleFeedItem, BaseViewHolder>
    (R.layout.item_detail_header_episode, data) {

    /**
     * Index of the selected row. It stays 0 when no item matches rootId.
     */
    var curPos = 0

    init {
        // If several items share rootId, every one of them is flagged, but curPos ends on the last
        // match.
        data?.forEachIndexed { index, item ->
            if (rootId == item.id) {
                curPos = index
                item.isSelected = true
            }

        }
    }

    override fun convert(holder: BaseViewHolder?, item: SimpleFeedItem?) {
        holder?.run {
            // The episode label's setGone flag is true only when phaseNumber has text.
            setGone(R.id.episode, !item!!.phaseNumber.isNullOrEmpty())
            setText(R.id.episode, item.phaseNumber)
            setText(R.id.desc, item.title)
            setText(R.id.time, TimeUtils.getFeedDetailShowTime(item.activityTime))

            // Selected rows get a framed background and stronger text color with default_bg
            // flagged false. Other rows reset the background to 0 and use a softer color, so
            // recycled views never keep the frame.
            if (item.isSelected) {
                val color =
                    ResUtils.getColor(if (darkBg) R.color.white else R.color.color_333333)
                itemView.setBackgroundResource(
                    if (darkBg)
                        R.drawable.future_detail_frame_bg_dark
                    else
                        R.drawable.future_detail_frame_bg_light
                )
                setTextColor(R.id.episode, color)
                setTextColor(R.id.desc, color)
                setTextColor(R.id.time, color)
                setGone(R.id.default_bg, false)
            } else {
                val color = ResUtils.getColor(
                    if (darkBg) R.color.white_translucent_70 else R.color.color_666666
                )
                itemView.setBackgroundResource(0)

                setTextColor(R.id.episode, color)
                setTextColor(R.id.desc, color)
                setTextColor(R.id.time, color)
                setGone(R.id.default_bg, true)
                setBackgroundRes(R.id.default_bg, R.drawable.background_roundcorners_6dp_white_alpha1)
            }
        }
    }

    fun click(pos: Int) {
        // A click on the current position is ignored. For example, with curPos 2, click(5) unflags
        // item 2, flags item 5, sets curPos to 5 and rebinds every row.
        if (curPos != pos) {
            data[curPos].apply { isSelected = false }
            data[pos].apply { isSelected = true }
            curPos = pos
            notifyDataSetChanged()
        }
    }

}
