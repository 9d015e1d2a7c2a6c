package com.brimemex.future.marble.moudle.allFuture.mine.widget;

import android.content.Context;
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
 * The header line of a notice: the user names (a tap on them goes to the content click listener),
 * an optional count such as "等3人", then the notice's title. A tap elsewhere is the view's own click.
 */
public class CommentTextViewHeader extends AppCompatTextView {

    private OnClickListener contentClickListener;

    public CommentTextViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setContentClickListener(OnClickListener listener) {
        contentClickListener = listener;
    }

    public void setText(String name, String title) {
        setText(name, null, title);
    }

    public void setText(String name, String total, String title) {
        SpannableStringBuilder text = new SpannableStringBuilder(name == null ? "" : name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (contentClickListener != null) {
                    contentClickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setColor(0xff333333);
                paint.setFakeBoldText(true);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (total != null) {
            text.append(total);
        }
        text.append(' ').append(title == null ? "" : title);
        setText(text);
    }
}
