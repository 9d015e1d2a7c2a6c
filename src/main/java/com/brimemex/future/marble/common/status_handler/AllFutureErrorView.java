/*
 * Full-size error view. It inflates layout_future_error_view into itself and wires the top bar's
 * left part to finish the hosting Activity. Clicks on the refresh view go to a listener that can
 * be set later. Unlike the empty view, initView leaves the top bar visibility as the layout
 * declares it; showTopBar switches it between VISIBLE and INVISIBLE.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;

/**
 * 布局文件见layout_future_error_view
 */
public class AllFutureErrorView extends LinearLayout {

    private TopbarLayout topbarLayout;
    private TextView tv_tip;
    private ImageView img_head;
    /**
     * Target for the refresh click. It may be null and may be set at any time, because it is read
     * only when the click happens.
     */
    private View.OnClickListener listener;

    /**
     * 设置当前Tab标题
     *
     * @param title
     */
    public void setTabMainTitle(String title) {
        topbarLayout.setMainTitle(title);
    }

    public void setLoadingListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public AllFutureErrorView(Context context) {
        super(context);
        initView();
    }

    public AllFutureErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // With a null parent, the XML root's own size attributes are ignored; the MATCH_PARENT
        // params passed to addView apply instead.
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_future_error_view, null);
        img_head = view.findViewById(R.id.img_error);

        topbarLayout = view.findViewById(R.id.topbar);
        topbarLayout.setOnTopbarClickListener(new OnTopbarClickListener() {
            @Override
            public void onLeftPartClick() {
                Context context = getContext();
                // Finishing works only when the context is itself an Activity; with any other
                // context the click has no effect.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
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
        tv_tip = view.findViewById(R.id.tv_tip);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        // The clicked refresh view is passed on to the listener; while no listener is set, the
        // click is dropped.
        view.findViewById(R.id.tv_refresh).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void showTopBar(boolean show) {
        topbarLayout.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setEmptyTip(CharSequence value) {
        if (tv_tip != null) {
            tv_tip.setText(value);
        }
    }

    public void setEmptyViewHead(int resId) {
        if (img_head != null)
            img_head.setImageResource(resId);
    }
}
