/*
 * Shows the same kind of error screen, inflated from layout_error_transparent, and adds
 * setTopMargin to move the header image down. Both constructors run initView, so the image, tip
 * and content views are found before any setter is called. The retry button calls the listener
 * that is stored at click time.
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

import com.brimemex.future.marble.R;

public class ErrorViewTransparent extends LinearLayout {

    private ImageView img_head;
    private TextView tv_tip;
    private LinearLayout linContent;

    private View.OnClickListener listener;

    public void setLoadingListener(OnClickListener listener) {
        this.listener = listener;
    }

    public ErrorViewTransparent(Context context) {
        super(context);
        initView();
    }

    public ErrorViewTransparent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public void setErrorViewHead(int imgRes) {
        if (img_head != null) {
            img_head.setImageResource(imgRes);
        }
    }


    public void setErrorTip(String tip) {
        if (tv_tip != null) {
            tv_tip.setText(tip);
        }
    }

    public void setErrorContentBg(int bg){
        if(linContent != null){
            linContent.setBackgroundColor(bg);
        }
    }


    public void initView() {
        // With a null parent, the XML root's layout params are not applied, so the MATCH_PARENT
        // params given to addView size it instead.
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_error_transparent, null);
        img_head = root.findViewById(R.id.img_errorView_head);
        tv_tip = root.findViewById(R.id.tv_errorView_tip);
        linContent = root.findViewById(R.id.lin_content);
        operateView(root);
        addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.findViewById(R.id.img_errorView_retry).setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
    }

    public void operateView(ViewGroup root){

    }

    /**
     * 設置頭部圖片上邊距
     * @param top
     */
    public void setTopMargin(int top){
        // Casts the image's current params to MarginLayoutParams, changes only topMargin and sets
        // them back so the next layout pass uses the new value. The value is in pixels.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) img_head.getLayoutParams();
        layoutParams.topMargin = top;
        img_head.setLayoutParams(layoutParams);
    }

}
