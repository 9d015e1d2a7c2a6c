/*
 * Spaces the cells of a GridLayoutManager list evenly by setting per-item offsets from each item's
 * column. With includeEdge, the outer edges get the full spacing, every row gets bottom spacing
 * and the first row also gets top spacing. Without it, only the gaps between cells and between
 * rows are spaced.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @ClassName: GridLayoutItemDecoration
 */
public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {

    protected int mSpace = 10;
    private int verticalSpace = 10;
    private boolean mIncludeEdge = true;

    public GridLayoutItemDecoration(int space) {
        mSpace = space;
        verticalSpace = mSpace;
    }

    public GridLayoutItemDecoration(int space, int verticalSpace, boolean includeEdge) {
        mSpace = space;
        this.verticalSpace = verticalSpace;
        mIncludeEdge = includeEdge;
    }
    public GridLayoutItemDecoration(int space, boolean includeEdge) {
        mSpace = space;
        this.verticalSpace = space;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The cast requires the RecyclerView to use a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        int childPosition = parent.getChildLayoutPosition(view);
        // The column is the layout position modulo spanCount, which matches the grid when every
        // item spans one column.
        int columnPosition = childPosition % spanCount;
        // Edge mode with spanCount 3 and space 30 gives left/right offsets of 30/10, 20/20 and
        // 10/30, so each inner gap totals 30 and both outer edges get 30. Without edges the same
        // numbers give 0/20, 10/10 and 20/0: 30 between cells and nothing at the sides.
        if(mIncludeEdge) {
            // item left
            outRect.left = mSpace - columnPosition * mSpace / spanCount;
            // item right
            outRect.right = (columnPosition + 1) * mSpace / spanCount;
            // item top
            if (childPosition < spanCount) {
                outRect.top = verticalSpace;
            }
            // item bottom
            outRect.bottom = verticalSpace;
        } else {
            // item left
            outRect.left = mSpace * columnPosition / spanCount;
            // item right
            outRect.right = mSpace - (columnPosition + 1) * mSpace / spanCount;
            // item top
            if (childPosition >= spanCount) {
                outRect.top = verticalSpace;
            }
        }
    }
}
