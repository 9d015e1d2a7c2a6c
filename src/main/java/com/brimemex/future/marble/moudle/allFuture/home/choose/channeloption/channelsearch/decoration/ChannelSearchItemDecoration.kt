package com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.channelsearch.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils

/**
 * Spaces the channel search rows: 16dp at the sides and below each row.
 */
class ChannelSearchItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = ResUtils.dp2pxInOffset(16f)
        outRect.set(space, 0, space, space)
    }
}
