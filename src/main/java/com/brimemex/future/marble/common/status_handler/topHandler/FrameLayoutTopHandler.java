/*
 * Places status views at the top of a FrameLayout target at index 0, beneath the existing children
 * in drawing order. On hide those children become INVISIBLE, and on show their recorded visibility
 * is restored.
 */
package com.brimemex.future.marble.common.status_handler.topHandler;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 用于FrameLayout居上处理
 */
public class FrameLayoutTopHandler extends TopStatusHandler<FrameLayout> {


    public FrameLayoutTopHandler(FrameLayout target, int heightPx) {
        super(target, heightPx);
    }

    @Override
    protected void removeView(View view, FrameLayout target) {
        target.removeView(view);
    }

    @Override
    protected boolean onHideContent(FrameLayout target) {
        setAllInvisible(target);
        return true;
    }

    @Override
    protected boolean onShowContent(FrameLayout target) {
        restoreLastVisibility(target);
        return true;
    }

    @Override
    protected void addToTop(View view, FrameLayout target, int heightPx) {
        if (view.getLayoutParams() != null) {
            // Index 0 puts the status view first in drawing order, beneath overlapping children. A
            // view with its own params keeps them, and heightPx is not applied to it.
            target.addView(view, 0);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
            lp.gravity = Gravity.TOP;
            target.addView(view, 0, lp);
        }
    }


}
