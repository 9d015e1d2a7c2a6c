package com.brimemex.future.marble.moudle.allFuture.home.channel.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a grid: [interval] px between columns, [spacing] px between rows.
 */
class ItemDecoration(private val interval: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        // Each column gives up its share of the gaps, so all cells keep the same width.
        outRect.left = column * interval / spanCount
        outRect.right = interval - (column + 1) * interval / spanCount
        if (position >= spanCount) outRect.top = spacing
    }
}
