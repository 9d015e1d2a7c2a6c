/*
 * Adds a white top bar with a black back arrow on top of the ErrorView content. operateView
 * creates the bar, gives it a 1dp elevation on Lollipop and later, and inserts it as the first
 * child of the given group. getTopbarLayout exposes the bar so callers can set its title or
 * buttons.
 */
package com.brimemex.future.marble.common.status_handler;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;

public class ErrorViewWithTopBar extends ErrorView {

    private TopbarLayout topbarLayout;

    public ErrorViewWithTopBar(Context context) {
        super(context);
    }

    public ErrorViewWithTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void operateView(ViewGroup v) {
        topbarLayout = new TopbarLayout(v.getContext());
        topbarLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        // setElevation exists only from API 21, so older devices get the bar without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbarLayout.setElevation(ResUtils.dp2px(1.0F));
        }
        // Lets the bar take the system window insets as padding, which keeps its content clear of
        // the status bar.
        topbarLayout.setFitsSystemWindows(true);
        v.addView(topbarLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topbarLayout.setLeftImage(getResources().getDrawable(R.drawable.icon_back_black));
        topbarLayout.setOnTopbarClickListener(new OnTopbarClickListener() {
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
    }

    public TopbarLayout getTopbarLayout() {
        return topbarLayout;
    }
}
