/*
 * Base for providers that each handle one view type: a subclass reports its type and layout, binds
 * one item in convert, and may override the click hooks.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider;

import android.content.Context;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider <T, V extends BaseViewHolder>{

    public Context mContext;

    public List<T> mData;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V holder, T data, int position);

    public void onClick(V helper, T data, int position) {
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onLongClick(V helper, T data, int position) {
        return false;
    }
}
