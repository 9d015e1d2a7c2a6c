package com.brimemex.future.marble.moudle.allFuture.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The title line of dynamics and notices: text beyond the lines the layout allows ends in "…"; a
 * notice's own comment may end in a tappable label such as "[图片]".
 */
public class LimitTextView extends AppCompatTextView {

    public LimitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEllipsisText(String text) {
        setEllipsize(TextUtils.TruncateAt.END);
        setText(text);
    }

    public void setHtmlText(String text, String label, View.OnClickListener labelClickListener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(' ');
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                labelClickListener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#3975F6"));
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
    }
}
