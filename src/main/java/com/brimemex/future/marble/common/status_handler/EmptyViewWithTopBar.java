/*
 * Empty-state view from layout_empty_with_topbar that combines a top bar with a head image, a tip
 * and an action text. The top bar's left part triggers back navigation on the hosting
 * FragmentActivity. A tap on the action text is passed to the listener from setOnBtnClickListener.
 * Setters for the title, right text and visibilities adjust the inflated children.
 */
package com.brimemex.future.marble.common.status_handler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;

public class EmptyViewWithTopBar extends LinearLayout {
    private TopbarLayout topbar;
    private ImageView ivHead;
    private TextView tvTip;
    private TextView tvEvent;
    private OnClickListener listener;

    public EmptyViewWithTopBar(Context context) {
        super(context);
        initView();
    }

    public EmptyViewWithTopBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmptyViewWithTopBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the XML root's layout params are not applied; MATCH_PARENT
        // is supplied when adding it.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_with_topbar, null);
        topbar = rootView.findViewById(R.id.topbar);
        ivHead = rootView.findViewById(R.id.iv_head);
        tvTip = rootView.findViewById(R.id.tv_tip);
        tvEvent = rootView.findViewById(R.id.tv_event);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);
        topbar.setOnTopbarClickListener(new OnTopbarClickListener() {
            // The context must be a FragmentActivity, otherwise the cast throws ClassCastException
            // when the left part is tapped.
            @Override
            public void onLeftPartClick() {
                ((FragmentActivity) getContext()).onBackPressed();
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
        // Reads the listener on each click, so it may be set after construction; a null listener
        // ignores the tap.
        tvEvent.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
    }

    public void setTopbarMainTitle(CharSequence title) {
        topbar.setMainTitle(title);
    }

    /**
     * Calls toString on the argument, so text must not be null.
     */
    public void setTopbarRightText(CharSequence text) {
        topbar.setRightText(text.toString());
    }

    public void setTopbarRightTextColor(int color) {
        topbar.setRightTextColor(color);
    }

    public void setEmptyTip(CharSequence tip) {
        if (tvTip != null) {
            tvTip.setText(tip);
        }
    }

    /**
     * Takes a View visibility constant; it has no null check, so the layout must contain tv_tip.
     */
    public void setEmptyTipVisibility(int visibility) {
        tvTip.setVisibility(visibility);
    }

    public void setEmptyHead(int headDrawable) {
        if (ivHead != null) {
            ivHead.setImageResource(headDrawable);
        }
    }

    public void setEventText(CharSequence tip) {
        if (tvEvent != null) {
            tvEvent.setText(tip);
        }
    }

    public void setEventTextVisibility(int visibility) {
        if (tvEvent != null) {
            tvEvent.setVisibility(visibility);
        }
    }

    public void setOnBtnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Exposes the bar so callers can configure parts not covered by the setters above.
     */
    public TopbarLayout getTopbar() {
        return topbar;
    }
}
