/*
 * Sets each item's vertical offsets from its adapter position, so the list's top and bottom edges
 * and the gaps between items get their own heights.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list spacing in px: top above the first item, bottom below the last, space between
 * items.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int top;
    private final int bottom;
    private final int space;

    public VerticalSpaceItemDecoration(int top, int bottom, int space) {
        this.top = top;
        this.bottom = bottom;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With top 12, bottom 24, space 8 and four items, the top|bottom offsets are 12|0, 8|0,
        // 8|0, 8|24. A single item gets 12|24.
        outRect.top = position == 0 ? top : space;
        outRect.bottom = position == count - 1 ? bottom : 0;
    }
}
