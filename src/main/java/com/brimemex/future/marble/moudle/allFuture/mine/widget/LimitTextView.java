/*
 * Shows text cut to at most three lines, ending in an ellipsis plus a grey label, and can also
 * append a clickable grey label to text. setEllipsisText waits for a pre-draw pass to read the
 * view's width, then setLimitText measures candidates with StaticLayout at that width and trims
 * the text until the text plus the ellipsis fits. The shared width field is set only inside that
 * listener, so line counts depend on it having run first.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;

public class LimitTextView extends AppCompatTextView {
    /**
     * Line limit used both to decide whether trimming is needed and where the cut starts.
     */
    private static final int maxLines = 3;

    private int width;
    private String originText;
    private String ellipsis;

    public LimitTextView(Context context) {
        super(context);
    }

    public LimitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEllipsisText(final String text) {
        originText = text;
        // Ellipsis is three dots followed by a string resource; the span set later covers
        // everything after the three dots.
        ellipsis = "..." + ResUtils.getString(R.string.all_future_full_text);

        //要在绘制完view之后获取getWidth才不为0
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                width = getWidth();
                //防止多次执行
                getViewTreeObserver().removeOnPreDrawListener(this);
                setLimitText(text);
                return true;
            }
        });
    }

    private void setLimitText(String text) {
        if (getTextLineCount(text) > maxLines) {
            TextPaint paint = getPaint();
            StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            //对于大于16进制的一些unicode，一个字包括两个char，所以会出现首尾char都为一个汉字的情况

            String substring = text.substring(0, staticLayout.getLineStart(maxLines) - 2);
            // pos starts equal to substring's length, two chars before line four begins; e.g. line
            // four at index 120 gives 118 chars and pos 118.
            int pos = staticLayout.getLineStart(maxLines) - 2;
            // Drops one char per pass until text plus ellipsis measures within three lines,
            // keeping pos equal to substring's length.
            while (getTextLineCount(substring + ellipsis) > maxLines) {
                substring = substring.substring(0, --pos);
            }
            // A trailing high surrogate is half of a supplementary character, so it is removed too
            // rather than left unpaired.
            if (Character.isHighSurrogate(substring.charAt(substring.length() - 1))) {
                pos--;
                substring = substring.substring(0, pos);
            }

            String result = substring + ellipsis;
            SpannableString colored = new SpannableString(substring + ellipsis);
            // Span runs from pos+3, just after the three dots, to the end, so only the label is
            // styled; with pos 110 it starts at 113.
            colored.setSpan(new MyClickableSpan(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }), pos + 3, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(colored);
        } else {
            setText(text);
        }
    }

    /**
     * The text followed by a label (e.g. "[图片]") that runs labelClickListener when tapped.
     */
    public void setHtmlText(String text, String label, OnClickListener labelClickListener) {
        SpannableString colored = new SpannableString(text + label);
        colored.setSpan(new MyClickableSpan(labelClickListener), text.length(), colored.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the label
        // would not respond.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(colored);
    }

    /**
     * Counts the lines text would take at the stored width with this view's paint; before the
     * pre-draw listener runs, width is zero.
     */
    private int getTextLineCount(String text) {
        StaticLayout staticLayout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        return staticLayout.getLineCount();
    }

    private static class MyClickableSpan extends ClickableSpan {

        private OnClickListener listener;

        public MyClickableSpan(OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * Draws the span grey with no underline, and forwards clicks to the listener given at
         * construction.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#999999"));
            // 去掉下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }
    }
}
