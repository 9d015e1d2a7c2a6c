/*
 * Handles drag reordering for the avatar list while keeping its last (tail) item fixed. The init
 * block makes a long press on img_avatar start a drag. Each move clamps the target so it cannot
 * reach the last index. It then shifts the data by adjacent swaps and reports the move to the
 * adapter and to any drag listener.
 */
package com.brimemex.future.activity.profile.adapter

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.brimemex.future.activity.R

import java.util.Collections

/**
 * 图片管理拖动方法自定义，最后一项不参与拖动排序
 */
class MyBaseDraggableModule(private val baseQuickAdapter: BaseQuickAdapter<*, *>) :
    BaseDraggableModule(baseQuickAdapter) {
    init {
        toggleViewId = R.id.img_avatar
        isDragEnabled = true
        isDragOnLongPressEnabled = true
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder) {
        mOnItemDragListener?.onItemDragStart(viewHolder, getViewHolderPosition(viewHolder))
    }

    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ) {
        var from = getViewHolderPosition(source)
        var to = getViewHolderPosition(target)
        // Example: with 5 items (4 images plus the tail), dropping onto index 4 sets to = 3. With
        // 1 item, to = max(-1, 0) = 0, which inRange rejects, so nothing moves.
        if (to >= baseQuickAdapter.data.size - 1) {
            to = (baseQuickAdapter.data.size - 2).coerceAtLeast(0)
        }
        if (inRange(from) && inRange(to)) {
            if (from < to) {
                // The item rotates step by step rather than swapping with the target, so the items
                // in between shift by one. For example, from 0 to 2 turns [a, b, c] into [b, c,
                // a].
                for (i in from until to) {
                    Collections.swap(baseQuickAdapter.data, i, i + 1)
                }
            } else {
                for (i in from downTo to + 1) {
                    Collections.swap(baseQuickAdapter.data, i, i - 1)
                }
            }
            // Adds the gap between adapter position and data index to the target, so any offset
            // between the two is kept in the notified position.
            baseQuickAdapter.notifyItemMoved(source.adapterPosition, to + source.adapterPosition - from)
        }
        // The listener gets the clamped target, even when inRange blocked the move.
        mOnItemDragListener?.onItemDragMoving(source, from, target, to)
    }

    private fun inRange(position: Int): Boolean {
        // Rejects the last index, so the tail can never be a source or a target.
        return position >= 0 && position < baseQuickAdapter.data.size - 1
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder) {
        super.onItemDragEnd(viewHolder)
    }
}
