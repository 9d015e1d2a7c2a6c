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
        // A view that already has layout params is added with those params unchanged, so no
        // centering is applied.
        if (view.getLayoutParams() != null) {
            target.addView(view);
        } else {
            // 0 is the parent id. At MATCH_PARENT size, with all four edges tied to the parent,
            // the view is centered.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(-1, -1);
            lp.topToTop = 0;
            lp.startToStart = 0;
            lp.endToEnd = 0;
            lp.bottomToBottom = 0;
            target.addView(view, lp);
        }
    }

    @Override
    protected void removeView(View view, ConstraintLayout target) {
        target.removeView(view);
    }

    @Override
    protected boolean onHideContent(ConstraintLayout target) {
        // Content is hidden with INVISIBLE, so it keeps its layout space.
        setAllInvisible(target);
        return true;
    }

    @Override
    protected boolean onShowContent(ConstraintLayout target) {
        restoreLastVisibility(target);
        return true;
    }


}
