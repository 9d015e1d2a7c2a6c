/*
 * Shows a loading screen by inflating listview_loading and filling this layout with it; it has no
 * setters or listeners.
 */
package com.brimemex.future.marble.common.status_handler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brimemex.future.marble.R;

/**
 * Description: 无内容的加载页
 */

public class LoadingView extends LinearLayout {
    private LinearLayout mContainer;
    public LoadingView(Context context) {
        super(context);
        initView();
    }


    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // A null parent on inflate ignores the layout root's own params, so addView supplies
        // MATCH_PARENT in both directions.
        mContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.listview_loading, null);
        addView(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
