/*
 * Places status views at the top of a ConstraintLayout target at the configured height. On hide it
 * makes the existing children INVISIBLE, and on show it restores their recorded visibility.
 */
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
        // INVISIBLE keeps each hidden child's size and position, so constraints that refer to
        // those children still resolve as before.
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
        // A view that already has params is appended as is, and heightPx does not apply to it.
        if (view.getLayoutParams() != null) {
            target.addView(view);
        } else {
            // A MATCH_CONSTRAINT width stretches the view between the parent's start and end.
            // With no bottom constraint, it sits at the top, heightPx tall.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, heightPx);
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            target.addView(view, lp);
        }
    }


}
