/*
 * Same empty-state view as EmptyView but built from layout_empty_margin; it provides the tip text,
 * head image and title setters and a hidden top bar. The bar's left part finishes the hosting
 * Activity when the context is one. A tap on the whole view goes to the listener set through
 * setLoadingListener.
 */
package com.brimemex.future.marble.common.status_handler;

import android.app.Activity;
import android.content.Context;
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

//带边距类型
public class EmptyViewMargin extends LinearLayout {
    private TopbarLayout topbarLayout;
    private ImageView img_head;
    private TextView tv_tip;
    private OnClickListener listener;

    /**
     * Calls straight into topbarLayout, which initView has already used, so the layout must
     * contain the topbar id.
     */
    public void setTabMainTitle(String tabMainTitle) {
        topbarLayout.setMainTitle(tabMainTitle);
    }

    public void setLoadingListener(OnClickListener listener) {
        this.listener = listener;
    }

    public EmptyViewMargin(Context context) {
        super(context);
        initView();
    }

    public EmptyViewMargin(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // A null root means the XML root's layout params are dropped; the MATCH_PARENT params
        // passed to addView size the inflated tree.
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_margin, null);
        img_head = rootView.findViewById(R.id.img_emptyView_head);
        topbarLayout = rootView.findViewById(R.id.topbar);
        topbarLayout.setOnTopbarClickListener(new OnTopbarClickListener() {
            @Override
            public void onLeftPartClick() {
                Context context = getContext();
                // Any non-Activity context leaves the left-part tap without effect.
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
        // Looks up the listener when the click happens, so a later setLoadingListener call still
        // takes effect; a null listener swallows the tap.
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        // Hidden but still measured, so toggling showTopBar does not change where the rest of the
        // layout sits.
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

    /**
     * Takes a drawable resource id passed to setImageResource; the null check keeps it harmless if
     * the layout lacks the image.
     */
    public void setEmptyViewHead(int emptyViewHead) {
        if (img_head != null) {
            img_head.setImageResource(emptyViewHead);
        }
    }
}
