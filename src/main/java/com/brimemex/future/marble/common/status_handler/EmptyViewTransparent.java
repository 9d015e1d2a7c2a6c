/*
 * Empty-state view built from layout_empty_transparent with a separate background image inside the
 * inflated layout. It provides setters for the tip text and head image and exposes the top bar to
 * callers. The top bar starts invisible, and its left part finishes the hosting Activity. A tap on
 * the whole view goes to the listener set through setLoadingListener.
 */
package com.brimemex.future.marble.common.status_handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;

public class EmptyViewTransparent extends LinearLayout {
    private TopbarLayout topbarLayout;
    private ImageView img_head, img_background;
    private TextView tv_tip;
    private OnClickListener listener;

    public void setLoadingListener(OnClickListener listener) {
        this.listener = listener;
    }

    public EmptyViewTransparent(Context context) {
        super(context);
        initView();
    }

    public EmptyViewTransparent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Redirects the drawable to img_background instead of this view's own background. Any call
     * before initView has assigned img_background is silently ignored by the null check, including
     * one made during the superclass constructor.
     */
    @Override
    public void setBackground(Drawable background) {
        if (img_background != null) {
            img_background.setBackground(background);
        }
    }

    /**
     * Gives callers direct access to the bar, for example to set a title, since this class has no
     * title setter of its own.
     */
    public TopbarLayout getTopbar() {
        return topbarLayout;
    }

    public void initView() {
        // Inflated without a parent, so MATCH_PARENT params are supplied explicitly when adding it
        // below.
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_transparent, null);
        img_head = rootView.findViewById(R.id.img_emptyView_head);
        img_background = rootView.findViewById(R.id.img_background);
        topbarLayout = rootView.findViewById(R.id.topbar);
        topbarLayout.setOnTopbarClickListener(new OnTopbarClickListener() {
            @Override
            public void onLeftPartClick() {
                Context context = getContext();
                // Only an Activity context is finished; otherwise the tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onRightPartClick() {

            }

            @Override
            public void onRight2PartClick() {

            }

            @Override
            public void onFunctionPartClick() {
            }
        });
        this.tv_tip = rootView.findViewById(R.id.tv_tip);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);
        // Reads the listener at click time, so it can be set or replaced later; while it is null,
        // taps do nothing.
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        // INVISIBLE keeps the bar's space, so showTopBar(true) only reveals it and does not move
        // the content.
        topbarLayout.setVisibility(View.INVISIBLE);
    }

    public void showTopBar(boolean show) {
        topbarLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEmptyTip(CharSequence tip) {
        if (tv_tip != null) {
            tv_tip.setText(tip);
        }
    }

    public void setEmptyViewHead(int emptyViewHead) {
        if (img_head != null) {
            img_head.setImageResource(emptyViewHead);
        }
    }
}
