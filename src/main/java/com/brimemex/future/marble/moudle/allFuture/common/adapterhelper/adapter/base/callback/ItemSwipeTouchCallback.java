/*
 * Lets data rows be dragged left only, so the adapter can draw whatever the drag reveals, and
 * never removes a row. The swipe threshold and escape velocity are set out of reach, so
 * ItemTouchHelper always returns the row. Drawing during the gesture and the reset after it are
 * passed to the adapter.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.callback;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseItemDraggableAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;

/**
 * Hands left swipes of data rows to a BaseItemDraggableAdapter; a row is never swiped out.
 */
public class ItemSwipeTouchCallback extends ItemTouchHelper.Callback {

    private final BaseItemDraggableAdapter adapter;

    public ItemSwipeTouchCallback(BaseItemDraggableAdapter adapter) {
        this.adapter = adapter;
    }

    private boolean isDataRow(RecyclerView.ViewHolder viewHolder) {
        int type = viewHolder.getItemViewType();
        return type != BaseQuickAdapter.HEADER_VIEW && type != BaseQuickAdapter.FOOTER_VIEW
                && type != BaseQuickAdapter.LOADING_VIEW && type != BaseQuickAdapter.EMPTY_VIEW;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Zero flags turn off both swipe and drag, so header, footer, loading and empty rows never
        // move.
        if (!adapter.isItemSwipeEnable() || !isDataRow(viewHolder)) return 0;
        // There are no drag directions and only LEFT for swipe, so rows cannot be reordered.
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // No drag distance can reach this fraction of the row size, so a released row always
        // springs back.
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // No fling is fast enough either, so speed cannot complete the swipe, and onSwiped has
        // nothing to do.
        return Float.MAX_VALUE;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super is not called, so ItemTouchHelper does not move the row view itself; the adapter
        // gets dX, negative while dragging left, and does the drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && isDataRow(viewHolder)) {
            adapter.onItemSwiping(c, viewHolder, dX, dY, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super resets the view state left by the gesture before the adapter clears its own swipe
        // drawing.
        super.clearView(recyclerView, viewHolder);
        if (isDataRow(viewHolder)) adapter.onItemSwipeClear(viewHolder);
    }
}
