package com.brimemex.future.marble.moudle.allFuture.mine.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The title line of dynamics and notices: text beyond the lines the layout allows ends in "…".
 */
public class LimitTextView extends AppCompatTextView {

    public LimitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEllipsisText(String text) {
        setEllipsize(TextUtils.TruncateAt.END);
        setText(text);
    }
}
