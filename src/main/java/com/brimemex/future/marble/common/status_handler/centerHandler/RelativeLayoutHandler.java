/*
 * Centers status views in a RelativeLayout target by appending them. A view with no params gets
 * full-size params with CENTER_IN_PARENT. On hide the existing children become INVISIBLE, and on
 * show their recorded visibility is restored.
 */
package com.brimemex.future.marble.common.status_handler.centerHandler;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 用于RelativeLayout居中处理
 */
public class RelativeLayoutHandler extends CenterStatusHandler<RelativeLayout> {

    public RelativeLayoutHandler(RelativeLayout target) {
        super(target);
    }

    @Override
    protected void addToCenter(View view, RelativeLayout target) {
        if (view.getLayoutParams() != null) {
            target.addView(view);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The rule ties the view's center to the parent's center on both axes, on top of the
            // full-size width and height.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            target.addView(view, lp);
        }
    }

    @Override
    protected void removeView(View view, RelativeLayout target) {
        target.removeView(view);
    }

    @Override
    protected boolean onHideContent(RelativeLayout target) {
        // INVISIBLE keeps hidden children laid out, so siblings placed relative to them keep their
        // positions.
        setAllInvisible(target);
        return true;
    }

    @Override
    protected boolean onShowContent(RelativeLayout target) {
        restoreLastVisibility(target);
        return true;
    }


}
