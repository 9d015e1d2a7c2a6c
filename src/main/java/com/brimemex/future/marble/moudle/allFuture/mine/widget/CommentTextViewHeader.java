package com.brimemex.future.marble.moudle.allFuture.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The first line of a notice: the user's name in bold, which opens what the content click listener
 * opens, then (after an optional count such as "等3人") what the user did.
 */
public class CommentTextViewHeader extends AppCompatTextView {

    private View.OnClickListener contentClickListener;

    public CommentTextViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setText(String name, String content) {
        setText(name, "", content);
    }

    public void setText(String name, String extra, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder(name == null ? "" : name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (contentClickListener != null) {
                    contentClickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#333333"));
                ds.setFakeBoldText(true);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(extra).append(' ').append(content);
        setText(text);
    }

    public void setContentClickListener(View.OnClickListener listener) {
        contentClickListener = listener;
    }
}
