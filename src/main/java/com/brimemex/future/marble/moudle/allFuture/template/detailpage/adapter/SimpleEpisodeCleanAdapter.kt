/*
 * Binds SimpleFeedItem rows that show an episode number, a title and a formatted activity time,
 * and styles selected rows with blue text and a stroked background. The constructor flags the item
 * whose id equals rootId and stores its index in curPos. click later moves the selection by
 * flipping the isSelected flags on the old and new rows, then refreshes the list. convert reads
 * only isSelected, so the flags in data and curPos must stay in step.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SimpleFeedItem

open class SimpleEpisodeCleanAdapter(rootId: Long, data: MutableList<SimpleFeedItem>?, isDark: Boolean = false) :
    BaseQuickAdapter<SimpleFeedItem, BaseViewHolder>(R.layout.item_detail_header_episode_no_shade, data) {

    /**
     * Index of the selected row; stays 0 if no item matches rootId, even though item 0 is then not
     * flagged.
     */
    var curPos = 0

    var darkBg = false

    init {
        // If several items share rootId, all of them are flagged selected, but curPos ends at the
        // last match.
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
            // The episode view's visibility is toggled by whether a phase number is present; item
            // must be non-null or the !! throws.
            setGone(R.id.episode, !item!!.phaseNumber.isNullOrEmpty())
            setText(R.id.episode, item.phaseNumber)
            setText(R.id.desc, item.title)
            setText(R.id.time, TimeUtils.getFeedDetailShowTime(item.activityTime))
            if (item.isSelected) {
                val textColor = ResUtils.getColor(R.color.color_3975f6)
                itemView.setBackgroundResource(R.drawable.background_roundcorners_4dp_stroke_22c09f)
                setTextColor(R.id.episode, textColor)
                setTextColor(R.id.desc, textColor)
                setTextColor(R.id.time, textColor)
            } else {
                val textColor = ResUtils.getColor(R.color.color_666666)
                itemView.setBackgroundResource(R.drawable.background_roundcorners_4dp_stroke_dcdcdc)
                setTextColor(R.id.episode, textColor)
                setTextColor(R.id.desc, textColor)
                setTextColor(R.id.time, textColor)
            }
        }
    }

    /**
     * Precondition: pos and curPos are valid indices into data. Example: with curPos 0, click(2)
     * clears item 0, flags item 2, sets curPos to 2 and rebinds every row so both restyle.
     */
    fun click(pos: Int) {
        // A repeated tap on the selected row skips the full refresh.
        if (curPos == pos) return
        data[curPos].isSelected = false
        data[pos].isSelected = true
        curPos = pos
        notifyDataSetChanged()
    }
}
