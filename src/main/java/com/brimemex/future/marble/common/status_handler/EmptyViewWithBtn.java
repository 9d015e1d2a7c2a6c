/*
 * Empty-state view from layout_empty_with_btn showing a head image, a tip and an action text. Only
 * a tap on the action text, not on the whole view, is passed to the listener from
 * setOnBtnClickListener.
 */
package com.brimemex.future.marble.common.status_handler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brimemex.future.marble.R;

public class EmptyViewWithBtn extends LinearLayout {
    private ImageView ivHead;
    private TextView tvTip;
    private TextView tvEvent;
    private OnClickListener listener;

    public EmptyViewWithBtn(Context context) {
        super(context);
        initView();
    }

    public EmptyViewWithBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmptyViewWithBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the root's XML layout params are ignored and MATCH_PARENT is
        // applied when adding it.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_with_btn, null);
        ivHead = rootView.findViewById(R.id.iv_head);
        tvTip = rootView.findViewById(R.id.tv_tip);
        tvEvent = rootView.findViewById(R.id.tv_event);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);
        // The listener field is read on each click, so setOnBtnClickListener may be called after
        // construction; a null listener makes the tap a no-op.
        tvEvent.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
    }


    public void setEmptyTip(CharSequence tip) {
        if (tvTip != null) {
            tvTip.setText(tip);
        }
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE; unlike the neighbouring setters it has no
     * null check, so the layout must contain tv_tip.
     */
    public void setEmptyTipVisibility(int visibility) {
        tvTip.setVisibility(visibility);
    }

    public void setEmptyHead(int headDrawable) {
        if (ivHead != null) {
            ivHead.setImageResource(headDrawable);
        }
    }

    public void setEventText(CharSequence tip) {
        if (tvEvent != null) {
            tvEvent.setText(tip);
        }
    }

    public void setOnBtnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

}
