/*
 * Binds a strip of media thumbnails at a fixed 80x60dp size. Videos are marked with a flag, and
 * every cover except the one at select is dimmed by a mask.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter

import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder
import com.bratelor.dls.marble.baseui.recyclerview.SingleBaseAdapter
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedMedia

class GameCoverAdapter : SingleBaseAdapter<FeedMedia>(R.layout.item_game_detail_small_image) {
    /**
     * Index of the highlighted cover. Changing it does not redraw any rows by itself, so callers
     * must refresh the adapter afterwards.
     */
    var select = 0
    val width = ResUtils.dp2pxInOffset(80f)
    val height = ResUtils.dp2pxInOffset(60f)

    override fun viewBindData(holder: BaseViewHolder, item: FeedMedia?, position: Int) {
        // A null item leaves the row as the recycled view last had it.
        item?.run {
            // Videos show their thumb and images show their full url.
            val imgUrl: String = if (item.isVideo) {
                item.video.thumb
            } else {
                item.image.url
            }
            holder.setImageVisibleWithPlaceHolderAndSize(
                R.id.iv_cover,
                imgUrl,
                R.color.gray,
                width,
                height
            )
            holder.getView<View>(R.id.iv_videoFlag).visibleOrGone(item.isVideo)
            // The mask stays visible on every position except select.
            holder.getView<View>(R.id.view_mask).visibleOrGone(select != position)
        }
    }


}
