/*
 * Shows an error screen inflated from layout_error_margin, with a header image, a tip text, a
 * content area whose background color can be set, and a retry button. Both constructors run
 * initView, so every setter works right after construction. The retry click goes to whichever
 * listener is stored when the click happens, so setLoadingListener may be called at any time.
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

public class ErrorViewMargin extends LinearLayout {

    private ImageView img_head;
    private TextView tv_tip;
    private LinearLayout linContent;

    private View.OnClickListener listener;

    public void setLoadingListener(OnClickListener listener) {
        this.listener = listener;
    }

    public ErrorViewMargin(Context context) {
        super(context);
        initView();
    }

    public ErrorViewMargin(Context context, AttributeSet attrs) {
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
        // Inflating with a null parent drops the XML root's own layout params, which is why
        // addView below passes explicit MATCH_PARENT params.
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_error_margin, null);
        img_head = root.findViewById(R.id.img_errorView_head);
        tv_tip = root.findViewById(R.id.tv_errorView_tip);
        linContent = root.findViewById(R.id.lin_content);
        // operateView is an empty hook. Because initView runs from the constructor, a subclass
        // override runs before that subclass's constructor body and field initializers.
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

}
