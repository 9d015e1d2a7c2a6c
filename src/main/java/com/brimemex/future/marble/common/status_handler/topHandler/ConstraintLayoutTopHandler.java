package com.brimemex.future.marble.common.status_handler.topHandler;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 用于ConstraintLayout居上处理
 */
public class ConstraintLayoutTopHandler extends TopStatusHandler<ConstraintLayout> {

    public ConstraintLayoutTopHandler(ConstraintLayout target, int heightPx) {
        super(target, heightPx);
    }

    @Override
    protected void removeView(View view, ConstraintLayout target) {
        target.removeView(view);
    }

    @Override
    protected boolean onHideContent(ConstraintLayout target) {
        setAllInvisible(target);
        return true;
    }

    @Override
    protected boolean onShowContent(ConstraintLayout target) {
        restoreLastVisibility(target);
        return true;
    }

    @Override
    protected void addToTop(View view, ConstraintLayout target, int heightPx) {
        // A view that already has layout params is added with them unchanged, and heightPx is then
        // not applied.
        if (view.getLayoutParams() != null) {
            target.addView(view);
        } else {
            // Width 0 stretches the view between the parent's start and end (0 is the parent id).
            // With no bottom constraint, it sits at the top, heightPx tall.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, heightPx);
            lp.topToTop = 0;
            lp.startToStart = 0;
            lp.endToEnd = 0;
            target.addView(view, lp);
        }
    }


}
