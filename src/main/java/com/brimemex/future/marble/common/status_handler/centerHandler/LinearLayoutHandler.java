/*
 * Appends status views to a LinearLayout target after its existing children. On hide it sets those
 * children GONE, and on show it restores their recorded visibility.
 */
package com.brimemex.future.marble.common.status_handler.centerHandler;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 用于LinearLayout居中处理
 */
public class LinearLayoutHandler extends CenterStatusHandler<LinearLayout> {


    public LinearLayoutHandler(LinearLayout target) {
        super(target);
    }

    @Override
    protected void addToCenter(View view, LinearLayout target) {
        if (view.getLayoutParams() != null) {
            target.addView(view);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // This gravity is the child's own layout gravity within the LinearLayout. It acts only
            // across the layout's orientation, not along the flow.
            lp.gravity = Gravity.CENTER;
            target.addView(view, lp);
        }
    }

    @Override
    protected void removeView(View view, LinearLayout target) {
        target.removeView(view);
    }

    @Override
    protected boolean onHideContent(LinearLayout target) {
        // GONE, unlike INVISIBLE, removes the children's space from the linear flow, so the
        // appended status view does not follow empty gaps.
        setAllGone(target);
        return true;
    }

    @Override
    protected boolean onShowContent(LinearLayout target) {
        restoreLastVisibility(target);
        return true;
    }

}
