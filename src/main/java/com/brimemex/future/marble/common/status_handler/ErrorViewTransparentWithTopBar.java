/*
 * Builds an error screen on a FrameLayout from layout_error_transparent_with_topbar, holding a
 * background image, a top bar with a white title, a tip, a header image and a retry button.
 * initView finds each child, calls the operateView hook, attaches the root, wires retry to the
 * stored listener and then sets up the top bar, whose left part finishes the hosting Activity.
 * setBackground is sent to the background ImageView rather than to this view's own background. In
 * a full-screen window the top bar gets the status bar height as its top padding.
 */
package com.brimemex.future.marble.common.status_handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;

/**
 * Description: 通用失败页
 */

public class ErrorViewTransparentWithTopBar extends LinearLayout {

    private ImageView img_head;
    private TextView tv_tip;
    private LinearLayout linContent;
    private ImageView iv_background;
    private TopbarLayout topbarLayout;

    private View.OnClickListener listener;

    public void setLoadingListener(OnClickListener listener) {
        this.listener = listener;
    }

    public ErrorViewTransparentWithTopBar(Context context) {
        super(context);
        initView();
    }

    public ErrorViewTransparentWithTopBar(Context context, AttributeSet attrs) {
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

    public void setMainTitle(String title) {
        if(topbarLayout != null) {
            topbarLayout.setMainTitle(title);
        }
    }

    /**
     * Does not call super, so the drawable is shown by iv_background and this LinearLayout's own
     * background is left unchanged. A call made before initView has run finds iv_background null
     * and is ignored.
     */
    @Override
    public void setBackground(Drawable background) {
        if (iv_background != null) {
            iv_background.setImageDrawable(background);
        }
    }

    public void initView() {
        FrameLayout root = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_error_transparent_with_topbar, null);
        img_head = root.findViewById(R.id.img_errorView_head);
        tv_tip = root.findViewById(R.id.tv_errorView_tip);
        linContent = root.findViewById(R.id.lin_content);
        iv_background = (ImageView) root.findViewById(R.id.iv_background);
        // The hook runs before topbarLayout is looked up, so an override can reach the top bar
        // only through root, not through the field.
        operateView(root);
        addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.findViewById(R.id.img_errorView_retry).setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        topbarLayout = (TopbarLayout)root.findViewById(R.id.topbar);
        topbarLayout.setMainTitleTextColor(ResUtils.getColor(R.color.white));
        topbarLayout.setOnTopbarClickListener(new OnTopbarClickListener() {
            @Override
            public void onLeftPartClick() {
                Context context = getContext();
                // Only an Activity context can be finished; with any other context the left part
                // does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onFunctionPartClick() {}

            @Override
            public void onRight2PartClick() {}

            @Override
            public void onRightPartClick() {}
        });
        // A full-screen window draws under the status bar, so the status bar height becomes the
        // bar's top padding to keep the title below it. setPadding also sets left, right and
        // bottom padding to 0.
        if (getContext() instanceof Activity && WindowUtils.isFullScreen(((Activity) getContext()).getWindow())) {
            topbarLayout.setPadding(0, WindowUtils.getStatusBarHeight(getContext()), 0, 0);
        }
    }

    public void operateView(ViewGroup root){

    }

}
