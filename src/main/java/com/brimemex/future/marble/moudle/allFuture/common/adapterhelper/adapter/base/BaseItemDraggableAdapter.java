package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter whose rows take left swipes through ItemSwipeTouchCallback. The row itself never
 * leaves: subclasses move their own views in onItemSwiping and settle them in onItemSwipeClear.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    protected boolean itemSwipeEnabled = true;

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    /**
     * Called for every frame of a swipe; dX is the offset since the gesture began.
     */
    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
    }

    /**
     * Called when the swipe gesture and its settle animation are over.
     */
    public void onItemSwipeClear(RecyclerView.ViewHolder viewHolder) {
    }
}
