/*
 * Binds each data row through a three-argument convert that also gets the row's data index, after
 * the base bind has run; rows whose type isFixedViewType accepts are skipped, and the two-argument
 * convert is an empty stub.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * BaseQuickAdapter whose convert also gets the item's data position.
 */
public abstract class BaseQuickPosAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseQuickPosAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!isFixedViewType(holder.getItemViewType())) {
            // With two header views, adapter position 5 binds the item at data index 3 and passes
            // 3 as pos.
            convert(holder, getItem(position - getHeaderLayoutCount()), position - getHeaderLayoutCount());
        }
    }

    @Override
    protected void convert(K helper, T item) {
    }

    protected abstract void convert(K helper, T item, int pos);
}
