/*
 * Places status views at the top of a RelativeLayout target at the configured height. On hide the
 * existing children become INVISIBLE, and on show their recorded visibility is restored.
 */
package com.brimemex.future.marble.common.status_handler.topHandler;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 用于RelativeLayout居上处理
 */
public class RelativeLayoutTopHandler extends TopStatusHandler<RelativeLayout> {

    public RelativeLayoutTopHandler(RelativeLayout target, int heightPx) {
        super(target, heightPx);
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

    @Override
    protected void addToTop(View view, RelativeLayout target, int heightPx) {
        if (view.getLayoutParams() != null) {
            target.addView(view);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightPx);
            // The rule pins the view's top edge to the parent's top. A view that arrives with its
            // own params skips both this rule and heightPx.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            target.addView(view, lp);
        }
    }


}
