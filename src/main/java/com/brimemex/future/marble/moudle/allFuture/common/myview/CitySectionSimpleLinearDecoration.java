/*
 * Draws horizontal divider bars under list rows, on top of the item views, using the spacing,
 * margins and paint inherited from SimpleLinearColorItemDecoration. Without a section map, every
 * row but the last gets a bar. Once setSectionMap supplies section start positions, only the row
 * just before each start gets one.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.baseui.recyclerview.SimpleLinearColorItemDecoration;

/**
 * @ClassName: CitySectionSimpleLinearDecoration
 */
public class CitySectionSimpleLinearDecoration extends SimpleLinearColorItemDecoration {
    private SparseIntArray sectionMap;

    public CitySectionSimpleLinearDecoration(int mode, int color, float gapPixels, float startMarginPixels, float endMarginPixels, int zIndex) {
        super(mode, color, gapPixels, startMarginPixels, endMarginPixels, zIndex);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < childCount; i++) {
            final View childView = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(childView);
            if (shouldDecor(adapterPosition, parent.getAdapter().getItemCount())) {
                float factTop = childView.getBottom();
                // The bar begins at the row's bottom edge and is mGapPixels tall, inset by the
                // start and end margins from the padded edges.
                float bottom = childView.getBottom() + mGapPixels;
                c.drawRect(left + mStartMarginPixels, factTop, right - mEndMarginPixels, bottom, mPaint);
            }
        }
    }

    private boolean shouldDecor(int adapterPosition, int count) {
        if (sectionMap == null) {
            // No map: positions 0 to count - 2 qualify, so the last item never gets a bar.
            return adapterPosition < count - 1;
        }

        // Linear scan over the map's values (keys are ignored); a row qualifies when the next
        // position starts a section. For example, values {0, 5, 9} put bars under positions 4 and
        // 8.
        for (int i = 0; i < sectionMap.size(); i++) {
            if (sectionMap.valueAt(i) == adapterPosition+1) {
                return true;
            }
        }
        return false;
    }

    public void setSectionMap(SparseIntArray sectionMap) {
        this.sectionMap = sectionMap;
    }

}
