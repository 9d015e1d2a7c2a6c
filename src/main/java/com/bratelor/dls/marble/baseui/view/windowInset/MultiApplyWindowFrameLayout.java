package com.bratelor.dls.marble.baseui.view.windowInset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/** A FrameLayout that hands the window insets to every child, not only to the first that takes them. */
public class MultiApplyWindowFrameLayout extends FrameLayout {

    public MultiApplyWindowFrameLayout(Context context) {
        this(context, null);
    }

    public MultiApplyWindowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).dispatchApplyWindowInsets(new WindowInsets(insets));
        }
        return insets;
    }

    @Override
    public void onViewAdded(android.view.View child) {
        super.onViewAdded(child);
        requestApplyInsets();
    }
}
