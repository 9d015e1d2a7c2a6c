/*
 * Sends the add and remove callbacks for loading, empty and error views to one addToLayout and
 * removeView pair, and each callback returns true; subclasses decide only placement. Helpers set
 * every direct child of the target to one visibility, skip SuspensionView children, and record
 * each child's prior state in a weak map. restoreLastVisibility reads that map back, so a hide
 * through these helpers is expected to come before the matching restore.
 */
package com.brimemex.future.marble.common.status_handler.centerHandler;

import android.view.View;
import android.view.ViewGroup;

import com.brimemex.future.marble.common.status_handler.AbstractStatusHandler;
import com.brimemex.future.marble.moudle.suspension.SuspensionView;

import java.util.WeakHashMap;

/**
 * NormalStatusHandler 是常规Handler,用于label状态切换时,View在Layout中的处理
 */
public abstract class NormalStatusHandler<VIEW extends ViewGroup> extends AbstractStatusHandler<VIEW> {

    /**
     * Keys are child views held weakly, so children that are dropped elsewhere can be collected.
     * Each hide overwrites the stored value. Example: a child that was GONE is hidden to
     * INVISIBLE, which stores GONE; a second hide stores INVISIBLE; restore then yields INVISIBLE.
     */
    private WeakHashMap<View, Integer> storeVisibility = new WeakHashMap<>();

    public NormalStatusHandler(VIEW target) {
        super(target);
    }

    @Override
    protected final boolean onAddLoadingView(View view, VIEW target) {
        addToLayout(view, target);
        return true;
    }

    @Override
    protected final boolean onRemoveLoadingView(View view, VIEW target) {
        removeView(view, target);
        return true;
    }

    @Override
    protected final boolean onAddEmptyView(View view, VIEW target) {
        addToLayout(view, target);
        return true;
    }

    @Override
    protected final boolean onRemoveEmptyView(View view, VIEW target) {
        removeView(view, target);
        return true;
    }

    @Override
    protected final boolean onAddErrorView(View view, VIEW target) {
        addToLayout(view, target);
        return true;
    }

    @Override
    protected final boolean onRemoveErrorView(View view, VIEW target) {
        removeView(view, target);
        return true;
    }

    /**
     * 将状态View添加到target中
     *
     * @param view   要添加的状态View
     * @param target 用于添加到的父布局
     */
    protected abstract void addToLayout(View view, VIEW target);

    /**
     * 将状态View从target中移除
     *
     * @param view   在{@link #addToLayout}添加的View
     * @param target 在{@link #addToLayout}中使用的父布局
     */
    protected abstract void removeView(View view, VIEW target);


    /**
     * 将target里的所有{@link View}设为{@link View#GONE}
     */
    protected void setAllGone(VIEW target) {
        setAllVisibility(target, View.GONE);
    }

    /**
     * 将target里的所有{@link View}设为{@link View#INVISIBLE}
     */
    protected void setAllInvisible(VIEW target) {
        setAllVisibility(target, View.INVISIBLE);
    }

    /**
     * 将target里的所有{@link View}设为{@link View#VISIBLE}
     */
    protected void setAllVisible(VIEW target) {
        setAllVisibility(target, View.VISIBLE);
    }


    /**
     * 恢复target里的子View的可见性,若没有记录过,则会恢复成{@link View#VISIBLE}
     */
    protected void restoreLastVisibility(VIEW target) {
        // Unlike setAllVisibility, this loop skips no child. A SuspensionView, or a status view
        // added after the hide, is also set, and it becomes VISIBLE when nothing was recorded for
        // it.
        int count = target.getChildCount();
        View childView;
        for (int i = 0; i < count; i++) {
            childView = target.getChildAt(i);
            // Entries stay in the map after a restore, so an old value lasts until the next hide
            // records a new one.
            Integer visibility = storeVisibility.get(childView);
            childView.setVisibility(visibility == null ? View.VISIBLE : visibility);
        }
    }


    private void setAllVisibility(VIEW target, int visibility) {
        int count = target.getChildCount();
        View childView;
        for (int i = 0; i < count; i++) {
            childView = target.getChildAt(i);
            //不改变SuspensionView的可见性
            if (childView instanceof SuspensionView) {
                continue;
            }
            storeVisibility.put(childView, childView.getVisibility());
            childView.setVisibility(visibility);
        }
    }

}
