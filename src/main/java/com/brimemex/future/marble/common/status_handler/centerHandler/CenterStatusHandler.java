/*
 * Makes NormalStatusHandler's layout step final and routes it to addToCenter, so subclasses only
 * decide how to center the status view.
 */
package com.brimemex.future.marble.common.status_handler.centerHandler;

import android.view.View;
import android.view.ViewGroup;

/**
 * 用于label状态切换时,View居中处理
 */
public abstract class CenterStatusHandler<VIEW extends ViewGroup> extends NormalStatusHandler<VIEW> {


    public CenterStatusHandler(VIEW target) {
        super(target);
    }

    @Override
    protected final void addToLayout(View view, VIEW target) {
        addToCenter(view, target);
    }


    protected abstract void addToCenter(View view, VIEW target);


}
