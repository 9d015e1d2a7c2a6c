/*
 * Centers status views inside a ConstraintLayout target by adding them as children. On hide it
 * makes the existing children INVISIBLE, and on show it restores the visibility recorded for each.
 */
package com.brimemex.future.marble.common.status_handler.centerHandler;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 用于ConstraintLayout居中处理
 */
public class ConstraintLayoutHandler extends CenterStatusHandler<ConstraintLayout> {


    public ConstraintLayoutHandler(ConstraintLayout target) {
        super(target);
    }

    @Override
    protected void addToCenter(View view, ConstraintLayout target) {
        // A view that already carries layout params keeps them and is appended unchanged. Only a
        // view with none gets the full-size, parent-constrained params built below.
        if (view.getLayoutParams() != null) {
            target.addView(view);
        } else {
            // At MATCH_PARENT size, with all four edges tied to the parent, the view is centered.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            target.addView(view, lp);
        }
    }

    @Override
    protected void removeView(View view, ConstraintLayout target) {
        target.removeView(view);
    }

    @Override
    protected boolean onHideContent(ConstraintLayout target) {
        // INVISIBLE keeps each hidden child's size and position in the layout, so constraints that
        // refer to those children still resolve as before.
        setAllInvisible(target);
        return true;
    }

    @Override
    protected boolean onShowContent(ConstraintLayout target) {
        restoreLastVisibility(target);
        return true;
    }


}
