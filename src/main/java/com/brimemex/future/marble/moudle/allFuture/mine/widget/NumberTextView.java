/*
 * Compound view showing a formatted number, a label and a red dot. The label comes from the
 * ntv_text XML attribute at construction, while the number and the dot's visibility are set
 * afterwards by callers through the two setters.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.util.NumberUtils;

public class NumberTextView extends ConstraintLayout {

    private TextView number;
    private View redDot;
    private String text;

    public NumberTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberTextView,
                defStyleAttr, 0);
        // text must be read before initView, which copies it into the description TextView; a
        // missing attribute gives null.
        text = a.getString(R.styleable.NumberTextView_ntv_text);
        a.recycle();
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_number_text_group, this, true);
        number = view.findViewById(R.id.tv_number);
        TextView desc = view.findViewById(R.id.tv_desc);
        desc.setText(text);
        redDot = view.findViewById(R.id.red_dot);
    }

    public void setNumber(long num) {
        // Formatting of the long is delegated to NumberUtils.numberFormat.
        number.setText(NumberUtils.numberFormat(num));
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setRedDotVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }
}
