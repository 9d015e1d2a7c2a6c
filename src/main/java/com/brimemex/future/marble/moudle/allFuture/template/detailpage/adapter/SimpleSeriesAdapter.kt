/*
 * Binds SimpleFeedItem rows for series entries. Each row shows either an online label or the
 * region name, plus the formatted activity time, and the selected row gets a frame background. The
 * constructor flags the item whose id equals rootId and stores its index in curPos, and click
 * moves that flag and refreshes the list. darkBg, copied from isDark, switches text colors and
 * frame drawables between dark and light variants.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SimpleFeedItem

class SimpleSeriesAdapter(rootId: Long, data: MutableList<SimpleFeedItem>?, isDark: Boolean = false) :
    BaseQuickAdapter<SimpleFeedItem, BaseViewHolder>(R.layout.item_detail_header_series, data) {

    /**
     * Index of the selected row; stays 0 when no item matches rootId.
     */
    var curPos = 0

    var darkBg = false

    init {
        // Duplicate ids all get flagged, but curPos keeps only the last match.
        data?.forEachIndexed { index, simpleFeedItem ->
            if (rootId == simpleFeedItem.id) {
                curPos = index
                simpleFeedItem.isSelected = true
            }
        }
        darkBg = isDark
    }

    override fun convert(holder: BaseViewHolder?, item: SimpleFeedItem?) {
        holder?.apply {
            // The argument is true when the item is online or has a region name, which is when the
            // title has text to show. An online item with no region gives true; an offline item
            // with a null region gives false.
            setGone(R.id.title, !(!item!!.isOnline && item.regionName.isNullOrEmpty()))
            setText(
                R.id.title,
                if (item.isOnline) {
                    ResUtils.getString(R.string.all_future_online)
                } else {
                    item.regionName
                }
            )
            setText(R.id.time, TimeUtils.getFeedDetailShowTime(item.activityTime))
            if (item.isSelected) {
                val color = ResUtils.getColor(if (darkBg) R.color.white else R.color.color_333333)
                setTextColor(R.id.title, color)
                setTextColor(R.id.time, color)
                setGone(R.id.default_bg, false)
                itemView.setBackgroundResource(
                    when {
                        darkBg -> R.drawable.future_detail_frame_bg_dark
                        else -> R.drawable.future_detail_frame_bg_light
                    }
                )
            } else {
                val color =
                    ResUtils.getColor(if (darkBg) R.color.white_translucent_70 else R.color.color_666666)
                setTextColor(R.id.title, color)
                setTextColor(R.id.time, color)
                // Clears any frame left on a recycled view before default_bg takes over.
                itemView.setBackgroundResource(0)
                setGone(R.id.default_bg, true)
                setBackgroundRes(
                    R.id.default_bg,
                    R.drawable.background_roundcorners_6dp_white_alpha1
                )
            }
        }
    }

    /**
     * pos and curPos must be valid indices. An equal pos returns early; otherwise the old flag is
     * cleared, the new one is set, and every row is rebound.
     */
    fun click(pos: Int) {
        if (curPos == pos) return
        data[curPos].isSelected = false
        data[pos].isSelected = true
        curPos = pos
        notifyDataSetChanged()
    }
}
