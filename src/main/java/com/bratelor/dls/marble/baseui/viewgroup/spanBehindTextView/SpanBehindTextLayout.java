/*
 * Lays out a line-limited text with one extra child placed at the end of its last line. init
 * creates a CopyToChangeSpanBehindTextView from the same XML attributes and adds it. The first
 * other child becomes the trailing view. onMeasure measures the text, which trims itself. If the
 * text was trimmed or showing the view is forced, onMeasure sizes the trailing view to the last
 * line and may feed its width back as reserved space before measuring the text again. onMeasure
 * leaves the last line's rect and baseline in fields that onLayout reads to right-align the view
 * on that line.
 */
package com.bratelor.dls.marble.baseui.viewgroup.spanBehindTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.textRelated.TextViewExtKt;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkTextView;

/**
 * desc   : 支持在文字末尾行添加view，view显示在最末尾行或者布满最末尾行   {@link #viewToLine}
 */

public class SpanBehindTextLayout extends ViewGroup {

    /**
     * Created in init and added as the first child; the public text and line setters forward to
     * it.
     */
    private CopyToChangeSpanBehindTextView spanBehindTextView;
    /**
     * Filled by measureSpanView with the last line's bounds in the text view's coordinates;
     * onLayout reuses it under the same condition that caused it to be measured.
     */
    private Rect rect = new Rect();

    //首选view宽度,单位px
    private int dimensionPixelOffset;

    //为1时view在最后一行内垂直居中，否则对齐最后一行的基线
    private int viewToLine;
    //是否在没有超出最大行的情况下，强制显示view
    private boolean needSpanForce;

    /**
     * Value returned by getLastLineRect, in the text view's coordinates.
     */
    private int lastLineBaseLine;

    public SpanBehindTextLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SpanBehindTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SpanBehindTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);

    }

    public SpanBehindTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        // Always true once init has added the text view.
        if (childCount >= 1) {
            //1.测量文本
            //spanBehindTextView会在此时，根据原始文字和最大行数，重组最大行数内的文字为新内容
            measureChild(spanBehindTextView, widthMeasureSpec, heightMeasureSpec);
            if (spanBehindTextView.isHasEllipsis() || needSpanForce) {
                //2.测量子view
                View spanView = findFirstSpanView(childCount);
                if (spanView != null) {
                    measureSpanView(widthMeasureSpec, heightMeasureSpec, spanView);
                }
            }
        }
        // Size comes only from the text view and this layout's padding; the trailing view sits
        // over the text and adds no width or height.
        setMeasuredDimension(spanBehindTextView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                spanBehindTextView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
    }

    private void measureSpanView(int widthMeasureSpec, int heightMeasureSpec, View spanView) {
        lastLineBaseLine = spanBehindTextView.getLastLineRect(rect);
        int childWidthSpec = 0, childHeightSpec = 0;
        // A width set through lastLineLeaveWidth is only an upper bound; with -1 the cap is the
        // width of the last line's bounds.
        if (dimensionPixelOffset >= 0) {
            //此种情况下，spanView直接根据指定的尺寸测量
            childWidthSpec = MeasureSpec.makeMeasureSpec(dimensionPixelOffset, MeasureSpec.AT_MOST);
        } else {
            //此种情况下，spanView根据最后一行文本尺寸测量，文本尺寸在文本layout时，根据leaveWidth属性获得
            childWidthSpec = MeasureSpec.makeMeasureSpec(rect.right - rect.left, MeasureSpec.AT_MOST);
        }
        // Height cap is the whole last-line height when viewToLine is 1; otherwise it runs from
        // the line's top to its baseline.
        if (viewToLine == 1) {
            //此情况下，约束尺寸高度
            childHeightSpec = MeasureSpec.makeMeasureSpec(rect.bottom - rect.top, MeasureSpec.AT_MOST);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lastLineBaseLine - rect.top, MeasureSpec.AT_MOST);
        }
        int currentHeightSpec = MeasureSpec.makeMeasureSpec(rect.bottom - rect.top, MeasureSpec.AT_MOST);
        spanView.measure(childWidthSpec, childHeightSpec);
        // When the width is automatic, the view's measured width becomes the text's reserved
        // width, and the text is measured again so its cut leaves exactly that room. Example: the
        // view measures 180px while leaveWidth is 300px, so leaveWidth becomes 180 and the text is
        // cut again. When the widths already match, nothing is redone.
        if (dimensionPixelOffset < 0 && spanBehindTextView.getLeaveWidth() != spanView.getMeasuredWidth()) {
            spanBehindTextView.setLeaveWidth(spanView.getMeasuredWidth());
            measureChild(spanBehindTextView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns the first child other than the text view, or null; any later extra children are
     * never measured or placed.
     */
    private View findFirstSpanView(int childCount) {
        View spanView = null;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt != spanBehindTextView) {
                spanView = childAt;
                break;
            }
        }
        return spanView;
    }

    public void setViewToLine(int viewToLine) {
        this.viewToLine = viewToLine;
    }

    public void setOnSpanViewClickListener(OnClickListener listener) {
        View spanView = findFirstSpanView(getChildCount());
        if (spanView != null) {
            spanView.setOnClickListener(listener);
        }
    }

    public <T> T getSpanView() {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller.
        return (T) findFirstSpanView(getChildCount());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //1.布局文字
        int startLeft = getPaddingLeft();
        // Child coordinates are relative to this view, hence r - l and b - t.
        int endRight = r - l - getPaddingRight();
        int startTop = getPaddingTop();
        int endBottom = b - t - getPaddingBottom();
        spanBehindTextView.layout(startLeft, startTop, endRight, endBottom);


        boolean hasEllipsis = spanBehindTextView.isHasEllipsis();
        //2.布局view
        View view = findFirstSpanView(getChildCount());
        if (view == null) return;
        if (!hasEllipsis && !needSpanForce) {
            //2.1没有文字折叠，也不需要强制布局
            view.layout(0, 0, 0, 0);
        } else {
            //2.2 需要布局view
            int viewHeight = view.getMeasuredHeight();

            //2.3 spanView右侧对齐最后一行的右侧
            int rectEdgeWithContentRight = rect.right + startLeft;
            // The right edge is the last line's right bound shifted by the left padding; the left
            // edge is that minus the measured width.
            int marginRight = rectEdgeWithContentRight - view.getMeasuredWidth();
            int marginRightRectWithContentRight = rectEdgeWithContentRight;
            int rectEdgeWithContentTop = 0;
            int rectEdgeWithContentBottom = 0;
            if (viewToLine == 1) {
                //在最后一行内垂直居中
                rectEdgeWithContentTop = startTop + (int) (rect.top + (rect.bottom - rect.top - viewHeight) * 0.5f);
                rectEdgeWithContentBottom = rectEdgeWithContentTop + viewHeight;
            } else if (!(view instanceof TextView)) {
                //2.4 非文本view的bottom对齐到最后一行的基线
                rectEdgeWithContentBottom = startTop + lastLineBaseLine;
                rectEdgeWithContentTop = rectEdgeWithContentBottom - viewHeight;
            } else {
                //文本的基线对其，上移基线到baselineheight距离
                int baseline = view.getBaseline();
                rectEdgeWithContentTop = startTop + lastLineBaseLine - baseline;
                rectEdgeWithContentBottom = rectEdgeWithContentTop + viewHeight;
            }
            view.layout(marginRight, rectEdgeWithContentTop, marginRightRectWithContentRight, rectEdgeWithContentBottom);
        }
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        //处理自定义属性
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SpanBehindTextLayout,
                defStyleAttr, defStyleRes);
        // Defaults to Integer.MAX_VALUE and is passed to the text view below, replacing any limit
        // it read itself.
        int maxLine = arr.getInt(R.styleable.SpanBehindTextLayout_maxLine, Integer.MAX_VALUE);
        String text = arr.getString(R.styleable.SpanBehindTextLayout_text);
        // Built from the same attrs, so text attributes set on this layout style the text.
        spanBehindTextView = new CopyToChangeSpanBehindTextView(context, attrs);
        try {
            // If the attribute cannot be read as a dimension, it is read again as an integer. A
            // value of -1 in either form lets the trailing view's measured width set the reserved
            // space.
            int i = arr.getDimensionPixelOffset(R.styleable.SpanBehindTextLayout_lastLineLeaveWidth, -1);
            dimensionPixelOffset = i;
        } catch (Exception e) {
            int anInt = arr.getInt(R.styleable.SpanBehindTextLayout_lastLineLeaveWidth, -1);
            dimensionPixelOffset = anInt;
        }
        try {
            String text1 = arr.getString(R.styleable.SpanBehindTextLayout_ellipsisText);
            //未设置属性时保留默认省略号
            if (text1 != null) {
                spanBehindTextView.setEllipsis(text1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 means baseline alignment.
        viewToLine = arr.getInt(R.styleable.SpanBehindTextLayout_viewToLine, 0);
        arr.recycle();
        //设置属性
        spanBehindTextView.setPadding(0, 0, 0, 0);
        spanBehindTextView.setMaxLines(maxLine);
        if (dimensionPixelOffset != -1) {
            spanBehindTextView.setLeaveWidth(dimensionPixelOffset);
        }
        // A missing text attribute arrives as null, which setOriginText turns into an empty
        // string.
        spanBehindTextView.setOriginText(text);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(spanBehindTextView, lp);
    }

    public boolean isNeedSpanForce() {
        return needSpanForce;
    }

    /**
     * 即使没有超出最大行数，也强制布局尾部view
     */
    public void setNeedSpanForce(boolean needSpanForce) {
        // Read by the next measure and layout pass.
        this.needSpanForce = needSpanForce;
    }


    /**
     * 设置文字最大行数
     */
    public void setMaxLine(int line) {
        spanBehindTextView.setMaxLines(line);
    }

    /**
     * 返回最大展示行数
     */
    public int getMaxLine() {
        return spanBehindTextView.getCurrentMaxLines();
    }

    /**
     * 设置文本
     */
    public void setText(CharSequence text) {
        spanBehindTextView.setOriginText(text);
    }

    public void setLinkText(CharSequence text, LinkTextView.OnLinkClickListener clickListener) {
        spanBehindTextView.setOriginLinkText(text, clickListener);
    }

    public CharSequence getText() {
        return spanBehindTextView.getText();
    }


    /**
     * 返回文本行高
     */
    public int getLineHeight() {
        // Line height is taken from the text view's current layout.
        return TextViewExtKt.getLineHeightByLayout(spanBehindTextView);
    }


}
