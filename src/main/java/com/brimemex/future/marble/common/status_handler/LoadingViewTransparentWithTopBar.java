/*
 * Shows a loading screen from layout_loadingview_transparent_with_topbar with a background image
 * and a top bar with a white title. initView finds the background, runs the operateView hook and
 * attaches the root. It then configures the top bar so its left part finishes the hosting
 * Activity. setBackground draws into the background image, and setMainTitle writes to the bar once
 * initView has found it.
 */
package com.brimemex.future.marble.common.status_handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;

/**
 * Description: 通用加载页
 */

public class LoadingViewTransparentWithTopBar extends LinearLayout {

    private ImageView iv_background;
    private TopbarLayout topbarLayout;


    public LoadingViewTransparentWithTopBar(Context context) {
        super(context);
        initView();
    }

    public LoadingViewTransparentWithTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }



    public void setMainTitle(String title) {
        if(topbarLayout != null) {
            topbarLayout.setMainTitle(title);
        }
    }

    /**
     * Skips super, so the drawable goes to iv_background and this layout's own background is
     * unchanged. Any call made before initView has set iv_background is dropped.
     */
    @Override
    public void setBackground(Drawable background) {
        if (iv_background != null) {
            iv_background.setImageDrawable(background);
        }
    }

    public void initView() {
        FrameLayout root = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_loadingview_transparent_with_topbar, null);
        iv_background = (ImageView) root.findViewById(R.id.iv_background);
        // Runs while topbarLayout is still null, so an override must reach the bar through root.
        operateView(root);
        addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        topbarLayout = (TopbarLayout)root.findViewById(R.id.topbar);
        topbarLayout.setMainTitleTextColor(ResUtils.getColor(R.color.white));
        topbarLayout.setOnTopbarClickListener(new OnTopbarClickListener() {
            @Override
            public void onLeftPartClick() {
                Context context = getContext();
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
        // Only a full-screen Activity window gives the bar the status bar height as top padding,
        // which keeps the title out from under the status bar. Left, right and bottom padding
        // become 0.
        if (getContext() instanceof Activity && WindowUtils.isFullScreen(((Activity) getContext()).getWindow())) {
            topbarLayout.setPadding(0, WindowUtils.getStatusBarHeight(getContext()), 0, 0);
        }
    }

    public void operateView(ViewGroup root){

    }

}
