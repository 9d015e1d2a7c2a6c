/*
 * Puts a dp gap before every item except the first, converting it to px with the item's display
 * density: on the left for a horizontal LinearLayoutManager, otherwise on top.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given dp between neighbouring items, along the list's orientation.
 */
public class SimpleSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final float spaceDp;

    public SimpleSpaceItemDecoration(float spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1) get no offset, so there is no gap at the list's leading
        // edge.
        if (parent.getChildAdapterPosition(view) <= 0) return;
        // Rounded to the nearest px: 5 dp at density 2.75 is 13.75, plus 0.5 is 14.25, cast to 14.
        int space = (int) (spaceDp * view.getResources().getDisplayMetrics().density + 0.5f);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so its orientation is checked too. Any
        // other layout manager, or none, gets the top gap.
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
