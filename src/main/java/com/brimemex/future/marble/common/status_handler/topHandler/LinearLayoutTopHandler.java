/*
 * Appends status views to a LinearLayout target. A view with no params gets full width and the
 * configured height. On hide the existing children are set GONE, and on show their recorded
 * visibility is restored.
 */
package com.brimemex.future.marble.common.status_handler.topHandler;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 用于LinearLayout居上处理
 */
public class LinearLayoutTopHandler extends TopStatusHandler<LinearLayout> {


    public LinearLayoutTopHandler(LinearLayout target, int heightPx) {
        super(target, heightPx);
    }

    @Override
    protected void removeView(View view, LinearLayout target) {
        target.removeView(view);
    }

    @Override
    protected boolean onHideContent(LinearLayout target) {
        // GONE takes the hidden children out of the linear flow, so the appended status view is
        // not placed after their space.
        setAllGone(target);
        return true;
    }

    @Override
    protected boolean onShowContent(LinearLayout target) {
        restoreLastVisibility(target);
        return true;
    }

    @Override
    protected void addToTop(View view, LinearLayout target, int heightPx) {
        if (view.getLayoutParams() != null) {
            target.addView(view);
        } else {
            // No gravity is set. The view reaches the top only because GONE siblings take no space
            // ahead of it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx);
            target.addView(view, lp);
        }
    }


}
