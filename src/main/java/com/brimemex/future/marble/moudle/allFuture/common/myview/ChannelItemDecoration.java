/*
 * Draws a vertical coloured bar beside the rows of a channel list, painted beneath the item views,
 * so that stacked rows form a line broken into groups. Each bound row gets a strip mLineWidth wide
 * at a fixed offset from the left padding, spanning the row's own height. Rows of view type 3 get
 * no strip and act as group separators. Strips next to a separator, or at the ends of the list,
 * are shortened by the configured top and bottom margins. With a BaseQuickAdapter, header, footer,
 * empty and loading rows are skipped as well.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;

/**
 *
 * 渠道的分割线
 */
public class ChannelItemDecoration extends RecyclerView.ItemDecoration {

    protected Paint mPaint;
    private int mLineWidth;
    private int mLineColor;
    private Drawable mIcon;
    private float mMarginLeft;
    private float mFirstMarginTop;
    private float mLastMarginBottom;

    public ChannelItemDecoration(int lineWidth, int lineColor, float marginLeft, float firstMarginTop, float lastMarginBottom, Drawable icon) {
        mPaint = new Paint();
        mPaint.setColor(lineColor);
        mIcon = icon;
        mLineWidth = lineWidth;
        mMarginLeft = marginLeft;
        mFirstMarginTop = firstMarginTop;
        mLastMarginBottom = lastMarginBottom;

    }

    public ChannelItemDecoration(int lineWidth, int lineColor, float marginLeft, float firstMarginTop, float lastMarginBottom) {
        this(lineWidth, lineColor, marginLeft, firstMarginTop, lastMarginBottom, null);
    }

    /**
     * Form with no end insets: every strip starts and stops flush with its row.
     */
    public ChannelItemDecoration(int lineWidth, int lineColor, float marginLeft, Drawable icon) {
        this(lineWidth, lineColor, marginLeft, 0, 0, icon);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent .getChildCount();
        RecyclerView.Adapter adapter = parent.getAdapter();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            final int adapterPosition =  parent.getChildAdapterPosition(childView);
            // Skipping by view type happens only for a BaseQuickAdapter; with any other adapter
            // every child gets a strip.
            if (adapter instanceof BaseQuickAdapter) {
                int itemViewType = adapter.getItemViewType(adapterPosition);

                // skip header, footer, empty, loading and type-3 items
                if (itemViewType == BaseQuickAdapter.HEADER_VIEW ||
                itemViewType == BaseQuickAdapter.FOOTER_VIEW ||
                itemViewType == BaseQuickAdapter.EMPTY_VIEW ||
                itemViewType == BaseQuickAdapter.LOADING_VIEW || itemViewType == 3) {
                    continue;
                }
            }
            float top = childView.getTop();
            // Top inset applies to the first adapter item or to a row right after a type 3
            // separator. For example, with types [3, 1, 1], only position 1 is inset (position 0
            // is skipped as a separator).
            if (adapterPosition == 0 || adapter.getItemViewType(adapterPosition - 1) == 3) {
                top = top + mFirstMarginTop;
            }
            float bottom = childView.getBottom();
            // Bottom inset applies to the last item unless it is type 2, or to any row whose next
            // item is type 3. The else-if condition keeps adapterPosition + 1 inside the item
            // count.
            if (adapterPosition == parent.getAdapter().getItemCount() - 1 && adapter.getItemViewType(adapterPosition) != 2) {
                //最后一个
                bottom = bottom - mLastMarginBottom;
            } else if (adapterPosition < parent.getAdapter().getItemCount() - 1) {
                if (adapter.getItemViewType(adapterPosition + 1) == 3) {
                    bottom = bottom - mLastMarginBottom;
                }
            }
            // The strip spans from the left padding plus mMarginLeft to mLineWidth pixels further
            // right, between the possibly inset top and bottom.
            c.drawRect(left + mMarginLeft, top, left + mMarginLeft + mLineWidth, bottom, mPaint);

        }
    }

}
