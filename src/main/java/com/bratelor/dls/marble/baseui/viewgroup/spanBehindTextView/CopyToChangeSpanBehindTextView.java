/*
 * Shows text cut to a maximum line count, with the last kept line shortened by a reserved width
 * plus an ellipsis so another view can sit after it. The full text is kept separately and returned
 * by getText, while the base TextView draws the trimmed copy. onMeasure rebuilds the trimmed copy
 * when the measured width changes or a setter marks it stale, then measures once more. adjust does
 * the trimming with StaticLayouts built to match this view's text settings. getLastLineRect and
 * getLastLineWidth expose the drawn last line so a parent can position that view.
 */
package com.bratelor.dls.marble.baseui.viewgroup.spanBehindTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkParser;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkTextView;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkHelper;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkString;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkStringInfo;

public class CopyToChangeSpanBehindTextView extends AppCompatTextView {

    /**
     * Used only when neither the SBT_maxLines attribute nor the TextView's own line limit gives a
     * value of zero or more.
     */
    private static final int DEFAULT_MAX_LINES = 1;
    private Layout originLayout;
    private String ellipsis = "...";
    /**
     * Starts at -1 so the first onMeasure counts as a width change; createStaticLayout wraps at
     * this width minus horizontal padding.
     */
    private int mWidth = -1;
    private int mMaxLines = -1;

    /**
     * Set by adjust when the text needed trimming; a parent reads it to decide whether to show the
     * trailing view.
     */
    private boolean mIsMoreThanMaxLine;
    private int mOriginTextKeepCharNum;

    /**
     * Full text as given and never trimmed, so adjust can redo the cut from it after any width or
     * limit change.
     */
    private CharSequence mOriginText;

    private LinkHelper mLinkHelper;

    /**
     * Width in px left free at the end of the last line, in addition to the ellipsis width.
     */
    private float leaveWidth = ResUtils.dp2px(100);

    private Paint paint_underline = null;
    private Path path_underline = null;

    /**
     * Starts true so the first onMeasure trims.
     */
    private boolean needAdjust = true;
    private boolean withUnderLine = false;

    /**
     * adjust runs at once only if the view already has a width; requestLayout then reaches
     * onMeasure, which reruns it if the width changed.
     */
    public void setOriginText(CharSequence text) {
        if (text == null) {
            text = "";
        }
        mOriginText = text;
        originLayout = null;
        if (getWidth() != 0) {
            adjust();
        }
        requestLayout();
    }

    public void setOriginLinkText(CharSequence text, LinkTextView.OnLinkClickListener clickListener) {

        // The parsed links become a spannable kept as the full text, and the movement method makes
        // its click spans respond to touches.
        mLinkHelper = LinkParser.parseInternalLink(text);
        final LinkString linkString = new LinkString(new LinkStringInfo(mLinkHelper,clickListener));
        originLayout = null;
        mOriginText = linkString.getSpannableStringBuilder();
        setMovementMethod(CustomLinkMovementMethod.getInstance());

        if (getWidth() != 0) {
            adjust();
        }
        requestLayout();
    }


    /**
     * Returns the untrimmed text, not the copy shown with the ellipsis.
     */
    @Override
    public CharSequence getText() {
        return mOriginText;
    }

    public CopyToChangeSpanBehindTextView(Context context) {
        super(context);
        init(null);
    }


    public CopyToChangeSpanBehindTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

    }

    public CopyToChangeSpanBehindTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs,
                    R.styleable.SpanBehindTextView);
            mMaxLines = arr.getInt(R.styleable.SpanBehindTextView_SBT_maxLines, -1);
            arr.recycle();
        }
        // Falls back to the TextView's own limit, which is -1 when no limit was set as a line
        // count.
        if (mMaxLines < 0 && Build.VERSION.SDK_INT >= 16) {
            mMaxLines = getMaxLines();
        }
        if (mMaxLines < 0) {
            mMaxLines = DEFAULT_MAX_LINES;
        }

        // Takes any XML text as the untrimmed text.
        mOriginText = super.getText();

        // Dashed grey stroke: 1dp wide, 2.5dp dashes, 2dp gaps.
        paint_underline = new Paint();
        paint_underline.setAntiAlias(true);
        paint_underline.setStyle(Paint.Style.STROKE);
        paint_underline.setColor(0xff9da0a4);
        paint_underline.setStrokeWidth(DrawUtils.dip2px(1));
        DashPathEffect effects = new DashPathEffect(new float[]{DrawUtils.dip2px(2.5f), DrawUtils.dip2px(2.0f)}, -5);
        paint_underline.setPathEffect(effects);

        path_underline = new Path();
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Only records the limit and marks the trim stale; the base TextView's own limit is not
        // changed, so the trim is what bounds the line count.
        mMaxLines = maxLines;
        needAdjust = true;
        requestLayout();
    }

    public int getCurrentMaxLines() {
        return mMaxLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();

        // A new width makes the cached layout and the current cut invalid.
        if (mWidth != width) {
            mWidth = width;
            originLayout = null;
            needAdjust = true;
        }

        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + ResUtils.dp2pxInSize(1));
        // adjust replaces the shown text, and measure then runs again with needAdjust already
        // false, so this recursion goes one level deep and the final size fits the trimmed text.
        if (needAdjust) {
            adjust();
            needAdjust = false;
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void adjust() {
        if (mOriginText == null) {
            mOriginText = "";
        }
        mOriginTextKeepCharNum = mOriginText.length();
        CharSequence tempText = mOriginText;

        CharSequence targetCs = new SpannableStringBuilder(tempText);
        mIsMoreThanMaxLine = false;

        //1.先判断原始文字创建multiLine能有几行
        originLayout = createStaticLayout(targetCs);
        // mWidth > 0 stops trimming before a real width is known; until then the full text is
        // shown.
        if (originLayout.getLineCount() > mMaxLines && mWidth > 0) {
            //1.1能超过最大行数给截取到最大行数
            int trimEnd = originLayout.getLineEnd(mMaxLines - 1);
            CharSequence maxLinesCs = new SpannableStringBuilder(mOriginText, 0, trimEnd);
            //1.2截取为最大行数，需要再重新计算一次line
            originLayout = createStaticLayout(maxLinesCs);
            mIsMoreThanMaxLine = true;

            float ellipsisWidth = getPaint().measureText(ellipsis);
            //1.3减去bottom viewGroup要显示的内容
            float leaveContentWidth = mWidth - getPaddingLeft()
                    - this.leaveWidth
                    - ellipsisWidth;
            float width = ResUtils.dp2px(2);
            // Example: width 1080px, no left padding, leaveWidth 300px and ellipsis 30px give 750;
            // the cut point is looked up at 750 + 2dp on the last kept line. If that hits offset
            // 120, then 119 characters are kept.
            final int i = originLayout.getOffsetForHorizontal(mMaxLines - 1, leaveContentWidth + width);
            // Steps back one character from the hit offset and clamps to 0..kept length, so the
            // cut never runs past the kept lines or below zero.
            int newTrimEnd = Math.min(i - 1, maxLinesCs.length());
            newTrimEnd = Math.max(0, newTrimEnd);

            //2.截取
            SpannableStringBuilder ssb = new SpannableStringBuilder(mOriginText, 0, newTrimEnd);
            //3.文字后追加 ...
            ssb.append(ellipsis);
            targetCs = ssb;
        }
        // Only the base TextView's text changes; mOriginText still holds the full string.
        super.setText(targetCs);
    }

    /**
     * 获取最后一行rect
     *
     * @return 返回最后一行基线位置
     */
    int getLastLineRect(Rect lastLineRect) {
        // Fills lastLineRect in this view's coordinates, widened from the line bounds to the
        // font's top and bottom and shifted by the left padding. The return value is the baseline
        // plus the top padding plus 1px, or 0 when there is no layout yet.
        if (getLayout() == null) return 0;
        int padTop = getPaddingTop();
        int padLift = getPaddingLeft();

        //最后一行基准线
        int bottom = getLayout().getLineBounds(getLineCount() - 1, lastLineRect) + padTop + 1;
        //修正getLineBounds不包含字体到top、bottom距离
        Paint.FontMetricsInt fontMetricsInt = getPaint().getFontMetricsInt();

        //最后一行转为可见内容的top
        lastLineRect.top = bottom + fontMetricsInt.top;

        //最后一行转为可见内容的bottom
        lastLineRect.bottom = bottom + fontMetricsInt.bottom;

        //最后一行转为可见画线
        lastLineRect.left += padLift;
        lastLineRect.right += padLift;

        return bottom;
    }

    int getLastLineWidth() {
        if (getLayout() == null) return 0;
        // Width in px of the drawn last line; 0 before a layout exists.
        return (int) getLayout().getLineWidth(getLineCount() - 1);
    }

    public boolean isHasEllipsis() {
        return mIsMoreThanMaxLine;
    }

    private Layout createStaticLayout(CharSequence targetCs) {
        float mSpacingMult = getLineSpacingMultiplier();
        float mSpacingAdd = getLineSpacingExtra();
        // On M+ the builder copies this view's break strategy, hyphenation, line spacing and font
        // padding, plus justification on O+ and fallback line spacing on P+, so the breaks match
        // what the TextView draws. Older versions use the constructor with end truncation at
        // leaveWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(targetCs, 0, targetCs.length(), getPaint(), mWidth - getPaddingLeft() - getPaddingRight());
            builder.setBreakStrategy(getBreakStrategy())
                    .setHyphenationFrequency(getHyphenationFrequency())
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(mSpacingAdd, mSpacingMult)
                    .setIncludePad(getIncludeFontPadding());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setJustificationMode(getJustificationMode());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.setUseLineSpacingFromFallbacks(isFallbackLineSpacing());
            }
            return builder.build();
        } else {
            StaticLayout staticLayout = new StaticLayout(
                    targetCs,
                    0,
                    targetCs.length(),
                    getPaint(),
                    mWidth - getPaddingLeft() - this.getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL,
                    mSpacingMult,
                    mSpacingAdd,
                    getIncludeFontPadding(),
                    TextUtils.TruncateAt.END,
                    (int) leaveWidth);
            return staticLayout;
        }
    }

    public String getEllipsis() {
        return ellipsis;
    }

    /**
     * 省略号以及之后的内容Text
     */
    public void setEllipsis(String ellipsis) {
        // Takes effect on the next adjust.
        this.ellipsis = ellipsis;
    }

    public float getLeaveWidth() {
        return leaveWidth;
    }

    public void setLeaveWidth(float leaveWidth) {
        this.leaveWidth = leaveWidth;

        this.needAdjust = true;

        // forceLayout makes the next measure call run onMeasure even when the specs have not
        // changed; SpanBehindTextLayout's measureSpanView relies on this when it measures again
        // right after.
        this.forceLayout();
    }


}
