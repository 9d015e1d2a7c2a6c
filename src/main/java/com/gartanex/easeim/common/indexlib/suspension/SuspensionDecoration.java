/*
 * getItemOffsets leaves a gap of titleHeight above each item that starts a tag group, and onDraw
 * paints a band and the tag into that gap. Both decide through startsGroup on datas, so datas must
 * hold the adapter's items in the adapter's order. After drawing, onDraw reports the topmost
 * visible item's tag to the listener, but only when it differs from the last one reported. The
 * setters change fields read at the next layout and draw.
 */
package com.gartanex.easeim.common.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanex.easeim.common.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * Draws each index tag as a title above the first item that has it, and tells the listener when
 * the tag of the top item changes.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    public interface TagChangeListener {
        void onTagChanged(String tag);
    }

    /**
     * Adapter positions index this list directly. It is read on every layout and draw, so changes
     * to it show without passing it again.
     */
    private final List<? extends BaseIndexPinyinBean> datas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorTitleBg = 0xFFFFFFFF;
    private int colorTitleFont = 0xFF333333;
    private int titleHeight;
    private TagChangeListener listener;
    /**
     * The last tag reported. It starts null, so the first draw with items always reports.
     */
    private String topTag;

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        // 30dp in pixels: density 2 gives 60.
        titleHeight = (int) (30 * context.getResources().getDisplayMetrics().density);
        // 16sp, following the user's font scale; setTitleFontSize sets raw pixels instead.
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setColorTitleBg(int color) {
        colorTitleBg = color;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int color) {
        colorTitleFont = color;
        return this;
    }

    public SuspensionDecoration setTitleFontSize(int size) {
        paint.setTextSize(size);
        return this;
    }

    public SuspensionDecoration setmTitleHeight(int height) {
        titleHeight = height;
        return this;
    }

    public SuspensionDecoration setListener(TagChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * True for the first item, or for an item whose tag differs from the one before it.
     * NO_POSITION (-1) and positions past the list's end give false, so they get no gap.
     */
    private boolean startsGroup(int position) {
        return position >= 0 && position < datas.size() && (position == 0
                || !datas.get(position).getBaseIndexTag().equals(datas.get(position - 1).getBaseIndexTag()));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!startsGroup(position)) continue;
            paint.setColor(colorTitleBg);
            // Fills the gap left by getItemOffsets: from titleHeight above the child to its top,
            // inside the horizontal padding.
            c.drawRect(parent.getPaddingLeft(), child.getTop() - titleHeight, parent.getWidth() - parent.getPaddingRight(), child.getTop(), paint);
            paint.setColor(colorTitleFont);
            // The text is indented by half the title height. Its baseline sits half the spare
            // height above the child: with height 60 and text size 32, that is 14 pixels above.
            c.drawText(datas.get(position).getBaseIndexTag(), parent.getPaddingLeft() + titleHeight / 2f,
                    child.getTop() - (titleHeight - paint.getTextSize()) / 2f, paint);
        }
        if (parent.getChildCount() > 0) {
            // The first child is the topmost laid-out view, even when it is partly scrolled off,
            // so its tag counts as the top tag.
            int top = parent.getChildAdapterPosition(parent.getChildAt(0));
            if (top >= 0 && top < datas.size()) {
                String tag = datas.get(top).getBaseIndexTag();
                if (!tag.equals(topTag)) {
                    topTag = tag;
                    if (listener != null) listener.onTagChanged(tag);
                }
            }
        }
    }
}
