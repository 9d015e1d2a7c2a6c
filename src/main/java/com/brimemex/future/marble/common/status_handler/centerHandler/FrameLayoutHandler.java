/*
 * Centers status views in a FrameLayout target, inserting each at index 0. On hide it makes the
 * other children INVISIBLE, and on show it restores their recorded visibility.
 */
package com.brimemex.future.marble.common.status_handler.centerHandler;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 用于FrameLayout居中处理
 */
public class FrameLayoutHandler extends CenterStatusHandler<FrameLayout> {


    public FrameLayoutHandler(FrameLayout target) {
        super(target);
    }

    @Override
    protected void addToCenter(View view, FrameLayout target) {
        if (view.getLayoutParams() != null) {
            // Index 0 makes the status view the first child, so it is drawn beneath every child
            // that overlaps it. Both branches insert there; only the params differ.
            target.addView(view, 0);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            target.addView(view, 0, lp);
        }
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
}
