/*
 * Empty-state view that inflates layout_empty, fills itself with it, and exposes setters for the
 * tip text, head image and top bar title. The top bar starts invisible, and tapping its left part
 * finishes the hosting Activity. A tap anywhere on the view goes to the listener given to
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

public class EmptyView extends LinearLayout {
    private TopbarLayout topbarLayout;
    private ImageView img_head;
    private TextView tv_tip;
    private OnClickListener listener;

    /**
     * Depends on initView having found the topbar; initView already calls a method on it, so the
     * layout must contain that id.
     */
    public void setTabMainTitle(String tabMainTitle) {
        topbarLayout.setMainTitle(tabMainTitle);
    }

    public void setLoadingListener(OnClickListener listener) {
        this.listener = listener;
    }

    public EmptyView(Context context) {
        super(context);
        initView();
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // Inflated with no parent, so the root's layout params from the XML are not applied; the
        // MATCH_PARENT params added below size it instead.
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null);
        img_head = rootView.findViewById(R.id.img_emptyView_head);
        topbarLayout = rootView.findViewById(R.id.topbar);
        topbarLayout.setOnTopbarClickListener(new OnTopbarClickListener() {
            @Override
            public void onLeftPartClick() {
                Context context = getContext();
                // Only an Activity context is finished; with any other context the tap does
                // nothing.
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
        // The listener field is read at click time, so setLoadingListener may be called any time
        // after construction; while it is null, taps are ignored.
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        // INVISIBLE rather than GONE keeps the bar's space reserved, so showTopBar(true) reveals
        // it without moving the content.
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
