/*
 * Computes per-item offsets for a RecyclerView laid out by a GridLayoutManager, splitting the
 * horizontal space across columns so every column keeps the same content width, give or take
 * integer rounding. Rows are separated by verticalSpace, and items spanning the whole row get no
 * offsets. With mIncludeEdge the outer left, right and top edges also get space; without it only
 * the gaps between items do.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutItemSpanDecoration extends RecyclerView.ItemDecoration {
    protected int mSpace = 10;
    private int verticalSpace = 10;
    private boolean mIncludeEdge = true;

    public GridLayoutItemSpanDecoration(int space) {
        this.mSpace = space;
        this.verticalSpace = space;
    }

    public GridLayoutItemSpanDecoration(int space, int verticalSpace, boolean mIncludeEdge) {
        this.mSpace = space;
        this.verticalSpace = verticalSpace;
        this.mIncludeEdge = mIncludeEdge;
    }

    public GridLayoutItemSpanDecoration(int space, boolean mIncludeEdge) {
        this.mSpace = space;
        this.verticalSpace = space;
        this.mIncludeEdge = mIncludeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The parent must use a GridLayoutManager, otherwise this cast throws ClassCastException.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = manager.getSpanCount();
        int adapterPosition = parent.getChildLayoutPosition(view);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = manager.getSpanSizeLookup();
        int spanSize = spanSizeLookup.getSpanSize(adapterPosition);
        // 占满整行的item不设置间距
        if (spanSize == spanCount){
            return;
        }
        int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();//得到position在第几列
        int spanGroupIndex = manager.getSpanSizeLookup().getSpanGroupIndex(adapterPosition, spanCount);//当前position在第几行
        if (mIncludeEdge) {
            // Example with mSpace 12 and spanCount 3: columns 0, 1, 2 get left 12, 8, 4 and right
            // 4, 8, 12, so each gap between neighbours is 12 and every item gives up 16 pixels.
            outRect.left = mSpace - (spanIndex) * mSpace / spanCount;//第一列的left是spacing(mSpace)
            outRect.right = (spanIndex + 1) * mSpace / spanCount;
            if (spanGroupIndex <= 0) {//第一行才加上verticalSpace
                outRect.top = verticalSpace;
            }
            outRect.bottom = verticalSpace;// item bottom
        } else {
            // Same example without edges: left 0, 4, 8 and right 8, 4, 0, so gaps stay 12, the
            // outer edges get nothing and every item gives up 8 pixels.
            outRect.left = (spanIndex) * mSpace / spanCount;
            outRect.right = mSpace - (spanIndex + 1) * mSpace / spanCount;
            // Only rows after the first get a top gap and no bottom is set, so vertical space
            // appears between rows only.
            if (spanGroupIndex > 0) {
                outRect.top = verticalSpace;
            }
        }
    }
}
