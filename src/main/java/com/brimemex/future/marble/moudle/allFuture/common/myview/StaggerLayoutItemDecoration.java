/*
 * Gives every RecyclerView item half of mSpace on all four sides, so neighbours end up mSpace
 * apart and the outer edge gets half of that. Integer division drops the odd pixel: space 9 yields
 * 4 per side.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class StaggerLayoutItemDecoration extends RecyclerView.ItemDecoration {
    protected int mSpace = 10;

    public StaggerLayoutItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mSpace / 2;
        outRect.right = mSpace / 2;
        outRect.top = mSpace / 2;
        outRect.bottom = mSpace / 2;
    }
}
