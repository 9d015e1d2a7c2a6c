/*
 * Sets each item's horizontal offsets from its adapter position, so the list's two edges and the
 * gaps between items get separate widths.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list spacing in px: left before the first item, right after the last, space between
 * items.
 */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int right;
    private final int space;

    public HorizontalSpaceItemDecoration(int left, int right, int space) {
        this.left = left;
        this.right = right;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With left 16, right 16, space 8 and three items, the left|right offsets are 16|0, 8|0,
        // 8|16. A single item gets both 16s.
        outRect.left = position == 0 ? left : space;
        outRect.right = position == count - 1 ? right : 0;
    }
}
