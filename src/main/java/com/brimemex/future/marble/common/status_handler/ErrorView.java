/*
 * Error-state view inflated from layout_error, with a head image, a tip text and a content
 * container whose background can be recoloured. A tap on the retry image is passed to the listener
 * from setLoadingListener, which DefaultStatusHandler supplies. The operateView hook runs on the
 * inflated tree before it is attached.
 */
package com.brimemex.future.marble.common.status_handler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brimemex.future.marble.R;

public class ErrorView extends LinearLayout {
    private ImageView img_head;
    private TextView tv_tip;
    private OnClickListener listener;
    private LinearLayout linContent;
    public void setLoadingListener(OnClickListener listener){
        this.listener = listener;
    }
    public ErrorView(Context context) {
        super(context);
        initView();
    }

    public ErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public void setErrorViewHead(int emptyViewHead) {
        if (img_head != null) {
            img_head.setImageResource(emptyViewHead);
        }
    }

    public void setErrorTip(String tip) {
        if (tv_tip != null) {
            tv_tip.setText(tip);
        }
    }
    /**
     * Exposes the tip TextView so callers can style it beyond the text set by setErrorTip.
     */
    public TextView getTv_tip() {
        return tv_tip;
    }

    public void setErrorContentBg(int color) {
        if (linContent != null) {
            linContent.setBackgroundColor(color);
        }
    }
    public void initView() {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_error, null);
        img_head = rootView.findViewById(R.id.img_errorView_head);
        tv_tip = rootView.findViewById(R.id.tv_errorView_tip);
        linContent = rootView.findViewById(R.id.lin_content);
        // Runs before the tree is added to this view and during construction, so an override sees
        // subclass fields that are not yet initialized.
        operateView(rootView);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);
        // Only the retry image forwards clicks, and the listener is read at click time; while it
        // is null, the tap does nothing.
        rootView.findViewById(R.id.img_errorView_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * Empty here, so a plain ErrorView keeps the inflated layout unchanged; subclasses override it
     * to adjust the views.
     */
    public void operateView(ViewGroup rootView){

    }

}
