/*
 * Draws one vertical line per visible RecyclerView child, at the parent's left padding plus
 * mMarginLeft and mLineWidth pixels wide. Each line runs from the child's top to its bottom. The
 * top and bottom ends are shortened depending on the view types of neighbouring items. Drawing
 * happens in onDraw only, without reserving item offsets.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;

/** 可以指定左间距的分割线 */
public class TemplateChannelItemDecoration extends RecyclerView.ItemDecoration {

    protected Paint mPaint;
    private int mLineWidth;
    private int mLineColor;
    private float mMarginLeft;
    private float mFirstMarginTop;
    private float mLastMarginBottom;
    private Drawable mIcon;

    public TemplateChannelItemDecoration(int lineWidth, int lineColor, float marginLeft,float marginTop,float marginBottom) {
        this(lineWidth,lineColor,marginLeft,marginTop,marginBottom,null);
    }
    /**
     * Uses zero top and bottom insets.
     */
    public TemplateChannelItemDecoration(int lineWidth, int lineColor, float marginLeft,Drawable drawable) {
        this(lineWidth,lineColor,marginLeft,0,0,drawable);
    }

    /**
     * lineColor goes straight into the paint. marginTop becomes the top inset and marginBottom the
     * bottom inset.
     */
    public TemplateChannelItemDecoration(int lineWidth, int lineColor, float marginLeft,float marginTop,float marginBottom,Drawable drawable) {
        mPaint = new Paint();
        mPaint.setColor(lineColor);
        mIcon = drawable;
        mLineWidth = lineWidth;
        mMarginLeft = marginLeft;
        mFirstMarginTop = marginTop;
        mLastMarginBottom = marginBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        RecyclerView.Adapter adapter = parent.getAdapter();
        float startBottom;
        float endBottom;
        int startLeft = parent.getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            // The hideDeco check applies only when the adapter is a BaseQuickAdapter; other
            // adapters draw a line for every child.
            int position = parent.getChildAdapterPosition(childView);
            if (adapter instanceof BaseQuickAdapter) {
                //需要隐藏分割线的类型不画
                if (hideDeco(adapter.getItemViewType(position))) continue;
            }
            // Example: a child with top 100 and bottom 300, mFirstMarginTop 20 and
            // mLastMarginBottom 10, with both insets applying, gets a line from y 120 to y 290.
            startBottom = childView.getTop();
            if (useMarginTop(position, adapter)) {
                startBottom += mFirstMarginTop;
            }
            endBottom = childView.getBottom();
            if (useMarginBottom(position, adapter)) {
                endBottom -= mLastMarginBottom;
            }

            c.drawRect(startLeft + mMarginLeft, startBottom, startLeft + mMarginLeft + mLineWidth, endBottom,mPaint);
        }
    }

    public void setmMarginLeft(float mMarginLeft) {
        this.mMarginLeft = mMarginLeft;
    }

    /**
     * Position 0 gets the top inset unless its type is 3 or FOOTER_VIEW. Any other position gets
     * it when the previous item's type is in the list below.
     */
    private boolean useMarginTop(int position,RecyclerView.Adapter adapter){
        // The first item gets the top inset unless its own type is 3 or FOOTER_VIEW.
        if (position==0&&adapter.getItemViewType(position)!=3
                &&adapter.getItemViewType(position)!=BaseQuickAdapter.FOOTER_VIEW) {
            return true;
        }
        //前一项是这些类型时，顶部留出间距
        if ( adapter.getItemViewType(position-1)==101
                || adapter.getItemViewType(position-1)==102
                || adapter.getItemViewType(position-1)==103
                || adapter.getItemViewType(position-1)==500
                || adapter.getItemViewType(position-1)==300
                || adapter.getItemViewType(position-1)==301
                || adapter.getItemViewType(position-1)==302
                || adapter.getItemViewType(position-1)==10
                ){
            return true;
        }
        return false;
    }
    /**
     * Next-item types 101, 102 and 103 count only when a next item exists. The second group is
     * checked without that bound.
     */
    private boolean useMarginBottom(int position,RecyclerView.Adapter adapter){
        if(position<adapter.getItemCount()-1&&(adapter.getItemViewType(position+1)==101
                || adapter.getItemViewType(position+1)==102
                || adapter.getItemViewType(position+1)==103
        )){
            return true;
        }
        if(adapter.getItemViewType(position+1)==500
                || adapter.getItemViewType(position+1)==300
                || adapter.getItemViewType(position+1)==301
                || adapter.getItemViewType(position+1)==302
                || adapter.getItemViewType(position+1)==10 ){
            return true;
        }
        return false;
    }

    public void setAlpha(float alpha) {

        // Maps 0..1 to 0..255 by truncating, so 0.5 becomes 127.
        mPaint.setAlpha((int) (alpha * 255f));
    }

    /**
     * No line is drawn for these types. Types 300 to 302 still get a line but shorten the lines of
     * their neighbours.
     */
    private boolean hideDeco(int type) {
        return type == BaseQuickAdapter.EMPTY_VIEW
                || type == 101
                || type == 102
                || type == 103
                || type == 10
                || type == 500
        ;
    }
}
