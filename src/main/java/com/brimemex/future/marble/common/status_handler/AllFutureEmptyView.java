/*
 * Full-size empty-state view. It inflates layout_future_empty into itself and has setters for the
 * top bar title and visibility, the tip text and the header image. The top bar starts INVISIBLE,
 * so it keeps its space but is not drawn until showTopBar(true). Its left part closes the hosting
 * Activity; the other top bar parts do nothing.
 */
package com.brimemex.future.marble.common.status_handler;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener;
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout;
import com.brimemex.future.marble.R;

/**
 * 可以单独控制tab顶部标题
 */
public class AllFutureEmptyView extends LinearLayout {

    /**
     * Set in initView, which both constructors call, so the setters can use it right after
     * construction.
     */
    private TopbarLayout topbarLayout;
    private TextView tv_tip;
    private ImageView img_head;
    /**
     * 设置当前Tab标题
     *
     * @param title
     */
    public void setTabMainTitle(String title) {
        topbarLayout.setMainTitle(title);
    }


    public AllFutureEmptyView(Context context) {
        super(context);
        initView();
    }

    public AllFutureEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // Inflated without a parent, so the root's layout size attributes from the XML are
        // ignored; addView below applies MATCH_PARENT in both directions instead.
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_future_empty, null);

        img_head = view.findViewById(R.id.img_emptyView_head);
        topbarLayout = view.findViewById(R.id.topbar);
        topbarLayout.setOnTopbarClickListener(new OnTopbarClickListener() {
            @Override
            public void onLeftPartClick() {
                Context context = getContext();
                // Only an Activity context can be finished; with any other context the left-part
                // click has no effect.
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

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        topbarLayout.setVisibility(INVISIBLE);
    }

    public void showTopBar(boolean show) {
        topbarLayout.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setEmptyTip(CharSequence value) {
        // These null checks cover a layout that lacks the tip or header view.
        if (tv_tip != null) {
            tv_tip.setText(value);
        }
    }

    public void setEmptyViewHead(int resId){
        if (img_head!=null)
        img_head.setImageResource(resId);
    }
}
