/*
 * Shows a status view pinned to the top of a FrameLayout wrapper. The wrapper is added at full
 * size to the target's own parent, and the target is set GONE. addToTop stores the parent and
 * creates the wrapper once. removeView detaches the wrapper through that stored parent, so it
 * needs an earlier add. A parent of any of the four listed paging, list or refresh types is
 * rejected.
 */
package com.brimemex.future.marble.common.status_handler.topHandler;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 会将View添加到父布局ViewGroup的parent中,居上显示.
 * 如果父布局的parent是RecycleView或者adapterView等内部会有复用机制的,不能使用该Handler
 */
public class AddRemoveInParentTopStatusHandler<VIEW extends ViewGroup> extends TopStatusHandler<VIEW> {

    /**
     * Created on the first add and reused afterwards; removal only detaches it.
     */
    private FrameLayout frameLayout;
    private ViewGroup parent;

    public AddRemoveInParentTopStatusHandler(VIEW target, int heightPx) {
        super(target, heightPx);
    }

    @Override
    protected void removeView(View view, VIEW target) {
        parent.removeView(frameLayout);
        // The wrapper is detached before it is emptied, so a later addToTop can reattach the same
        // instance without throwing IllegalStateException for a child that already has a parent.
        frameLayout.removeView(view);
    }

    @Override
    protected boolean onHideContent(VIEW target) {
        // Only the target itself is hidden. GONE frees its space in the parent for the wrapper.
        target.setVisibility(View.GONE);
        return true;
    }

    @Override
    protected boolean onShowContent(VIEW target) {
        target.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected void addToTop(View view, VIEW target, int heightPx) {
        parent = (ViewGroup) target.getParent();
        // The check runs before any view is added, so a rejected parent stays unchanged.
        if (parent instanceof ViewPager
                || parent instanceof AdapterView
                || parent instanceof RecyclerView
                || parent instanceof SmartRefreshLayout) {
            throw new IllegalArgumentException("AddRemoveInParentStatusHandler 不能在parent为 " + parent.getClass().getSimpleName() + "中使用");
        }

        if (frameLayout == null) {
            frameLayout = new FrameLayout(view.getContext());
        }

        // The width fills the wrapper and the height is the value passed to the constructor. For
        // example, heightPx 300 gives a 300-pixel strip across the top. Any params the view
        // already has are replaced here.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        lp.gravity = Gravity.TOP;
        frameLayout.addView(view, lp);
        parent.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
