/*
 * Makes NormalStatusHandler's layout step final and routes it to addToTop with the height set at
 * construction. Subclasses only decide how to pin a view of that height to the top.
 */
package com.brimemex.future.marble.common.status_handler.topHandler;

import android.view.View;
import android.view.ViewGroup;

import com.brimemex.future.marble.common.status_handler.centerHandler.NormalStatusHandler;

/**
 * 用于label状态切换时,View居上处理
 */
public abstract class TopStatusHandler<VIEW extends ViewGroup> extends NormalStatusHandler<VIEW> {


    /**
     * Set once per handler and passed unchanged to every addToTop call.
     */
    private final int heightPx;


    public TopStatusHandler(VIEW target, int heightPx) {
        super(target);
        this.heightPx = heightPx;
    }

    @Override
    protected final void addToLayout(View view, VIEW target) {
        addToTop(view, target, heightPx);
    }


    /**
     * 将状态View添加到target的顶部
     *
     * @param heightPx 添加的{@link View}的高度
     */
    protected abstract void addToTop(View view, VIEW target, int heightPx);


}
