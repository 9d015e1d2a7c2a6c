/*
 * Shows a status view centered over the target's place by putting it in a FrameLayout wrapper that
 * is added to the target's own parent at full size, while the target itself is hidden. addToCenter
 * stores the parent and creates the wrapper on first use. removeView works through that stored
 * parent and wrapper, so it relies on an earlier addToCenter. A parent of any of the four listed
 * paging, list or refresh types is rejected with an IllegalArgumentException.
 */
package com.brimemex.future.marble.common.status_handler.centerHandler;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 会将View添加到父布局ViewGroup的parent中,居中显示.
 * 如果父布局的parent是RecycleView或者adapterView等内部会有复用机制的,不能使用该Handler
 */
public class AddRemoveInParentStatusHandler<VIEW extends ViewGroup> extends CenterStatusHandler<VIEW> {

    /**
     * Created on the first add and reused by each later add. Removal detaches it but keeps the
     * instance.
     */
    private FrameLayout frameLayout;
    /**
     * Set again on each add; removeView reads it, so it needs an earlier add to have set it.
     */
    private ViewGroup parent;

    public AddRemoveInParentStatusHandler(VIEW target) {
        super(target);
    }

    @Override
    protected void addToCenter(View view, VIEW target) {
        parent = (ViewGroup) target.getParent();
        // The check runs before the wrapper is built or attached, so a rejected parent is left
        // with no new child.
        if (parent instanceof ViewPager
                || parent instanceof AdapterView
                || parent instanceof RecyclerView
                || parent instanceof SmartRefreshLayout) {
            throw new IllegalArgumentException("AddRemoveInParentStatusHandler 不能在parent为 " + parent.getClass().getSimpleName() + "中使用");
        }

        if (frameLayout == null) {
            frameLayout = new FrameLayout(view.getContext());
        }

        // The status view fills the wrapper and its gravity centers it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        frameLayout.addView(view, lp);
        // The wrapper is appended as the parent's last child at full size. Where it lands next to
        // the hidden target depends on how the parent lays out its children.
        parent.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void removeView(View view, VIEW target) {
        parent.removeView(frameLayout);
        // The wrapper leaves the parent before it is emptied. The next add can then attach the
        // same instance again, which would throw IllegalStateException if it still had a parent.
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
}
