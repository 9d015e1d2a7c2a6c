package com.brimemex.future.marble.moudle.imagepicker.media.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils

/**
 * Spacing of the four-column video grid: 2 dp between cells, so the three gaps of a row take the
 * 6 dp that PickMediaAdapter leaves out of the cell width.
 */
class PickMediaItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val space = ResUtils.dp2px(2f).toInt()
        outRect.left = if (position % 4 == 0) 0 else space
        outRect.top = if (position < 4) 0 else space
    }
}
