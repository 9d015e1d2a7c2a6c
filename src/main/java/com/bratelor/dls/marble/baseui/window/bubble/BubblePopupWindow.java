/*
 * Builds one white TextView per string in a LinearLayout, which lays them out horizontally by
 * default, on a rounded dark background. It then measures that layout to place the window. The
 * setters only store values and return this for chaining. Nothing is laid out until show, which
 * rebuilds every item from the current contents, so contents set after show appear only on the
 * next show. A tap on an item reports its index and text to the click listener, and a tap outside
 * dismisses the window.
 */
package com.bratelor.dls.marble.baseui.window.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dark bubble of choices in a row, shown above its anchor when there is room below the top
 * borderline, else below it, and kept above the bottom borderline.
 */
public class BubblePopupWindow extends PopupWindow {

    public interface ContentClickListener {
        void onContentClick(int position, String content);
    }

    private final Context mContext;
    private final View mAnchor;
    private final LinearLayout mContentLayout;
    private int mTopBorderline;
    /**
     * Integer.MAX_VALUE means no bottom limit until setBottomBorderlinePosition is called; the top
     * limit starts at 0.
     */
    private int mBottomBorderline = Integer.MAX_VALUE;
    private List<String> mContents = new ArrayList<>();
    private ContentClickListener mContentClickListener;

    public BubblePopupWindow(Context context, View anchor) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        mAnchor = anchor;
        mContentLayout = new LinearLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(dp(6));
        mContentLayout.setBackground(background);
        setContentView(mContentLayout);
        // A non-null transparent background lets the PopupWindow handle outside touches, while the
        // visible shape comes only from the content's rounded background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /** The screen y above which the bubble must not go. */
    public BubblePopupWindow setTopBorderlinePosition(int y) {
        mTopBorderline = y;
        return this;
    }

    /** The screen y below which the bubble must not go. */
    public BubblePopupWindow setBottomBorderlinePosition(int y) {
        mBottomBorderline = y;
        return this;
    }

    public BubblePopupWindow setContents(List<String> contents) {
        // A null list becomes an empty one, so show just adds no items instead of needing a null
        // check.
        mContents = contents == null ? new ArrayList<>() : contents;
        return this;
    }

    public BubblePopupWindow setContentClickListener(ContentClickListener listener) {
        mContentClickListener = listener;
        return this;
    }

    public BubblePopupWindow setBubbleDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    /** Shows the bubble centred on the anchor, yOffset pixels further from it. */
    public void show(int yOffset) {
        mContentLayout.removeAllViews();
        for (int i = 0; i < mContents.size(); i++) {
            // Copies of the index and text are captured, so each click lambda reports its own
            // item.
            final int position = i;
            final String content = mContents.get(i);
            TextView item = new TextView(mContext);
            item.setText(content);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(dp(14), dp(10), dp(14), dp(10));
            item.setOnClickListener(v -> {
                if (mContentClickListener != null) {
                    mContentClickListener.onContentClick(position, content);
                }
            });
            mContentLayout.addView(item);
        }
        // Measuring without limits gives the bubble's natural size before it is shown, and the
        // placement below needs that size.
        mContentLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mContentLayout.getMeasuredWidth();
        int height = mContentLayout.getMeasuredHeight();
        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);
        // Centres the bubble on the anchor. An anchor at x 100 that is 200 wide, with a bubble 120
        // wide, gives 100 + (200 - 120) / 2 = 140. A bubble wider than the anchor starts left of
        // it, and a negative x is raised to 0 when shown.
        int x = location[0] + (mAnchor.getWidth() - width) / 2;
        // Above the anchor first: an anchor top of 300, a bubble 80 high and an offset of 10 give
        // y 210.
        int y = location[1] - height - yOffset;
        // With a top borderline of 250, 210 is too high, so the bubble flips below the anchor.
        // With an anchor 40 high, that is 300 + 40 + 10 = 350. A bottom borderline of 400 caps it
        // at 400 - 80 = 320. The top borderline still wins when both limits cannot hold.
        if (y < mTopBorderline) {
            y = Math.min(location[1] + mAnchor.getHeight() + yOffset, mBottomBorderline - height);
            y = Math.max(y, mTopBorderline);
        }
        showAtLocation(mAnchor, Gravity.START | Gravity.TOP, Math.max(0, x), y);
    }
}
