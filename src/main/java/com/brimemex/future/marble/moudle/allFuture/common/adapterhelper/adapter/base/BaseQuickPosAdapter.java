package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base;

import java.util.List;

/**
 * BaseQuickAdapter whose convert also gets the item's data position.
 */
public abstract class BaseQuickPosAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseQuickPosAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected final void convert(K helper, T item) {
        convert(helper, item, helper.getAdapterPosition() - getHeaderLayoutCount());
    }

    protected abstract void convert(K helper, T item, int pos);
}
