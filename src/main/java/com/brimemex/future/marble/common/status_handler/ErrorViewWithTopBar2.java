/*
 * Adds the same white top bar with a back arrow to an ErrorView, but handles full-screen windows
 * differently from ErrorViewWithTopBar. Instead of setting fitsSystemWindows on the bar, it pads
 * the whole received group by the status bar height, so the bar and the content under it both move
 * down. getTopbarLayout returns the bar created in operateView.
 */
package com.brimemex.future.marble.common.status_handler;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;

public class ErrorViewWithTopBar2 extends ErrorView {

    private TopbarLayout topbarLayout;

    public ErrorViewWithTopBar2(Context context) {
        super(context);
    }

    public ErrorViewWithTopBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void operateView(ViewGroup v) {
        topbarLayout = new TopbarLayout(v.getContext());
        topbarLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbarLayout.setElevation(ResUtils.dp2px(1.0F));
        }
        // Index 0 places the bar before any child the group already holds.
        v.addView(topbarLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topbarLayout.setLeftImage(getResources().getDrawable(R.drawable.icon_back_black));
        topbarLayout.setOnTopbarClickListener(new OnTopbarClickListener() {
            // The left part casts the context to FragmentActivity and runs its back-press
            // handling, so this view must be hosted in a FragmentActivity.
            @Override
            public void onLeftPartClick() {
                ((FragmentActivity)(getContext())).onBackPressed();
            }

            @Override
            public void onFunctionPartClick() {

            }

            @Override
            public void onRight2PartClick() {

            }

            @Override
            public void onRightPartClick() {

            }
        });
        if (getContext() instanceof Activity) {
            // setPadding replaces all four padding values, so any left, right or bottom padding
            // the group had is reset to 0.
            if (WindowUtils.isFullScreen(((Activity) getContext()).getWindow())) {
                v.setPadding(0, WindowUtils.getStatusBarHeight(getContext()),0,0);
            }
        }
    }

    public TopbarLayout getTopbarLayout() {
        return topbarLayout;
    }
}
