package com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** The app's refresh layout: loads more only while its content fills it. */
public class SimpleRefreshLayout extends SmartRefreshLayout {

    public SimpleRefreshLayout(Context context) {
        this(context, null);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableLoadMoreWhenContentNotFull(false);
    }
}
