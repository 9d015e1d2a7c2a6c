package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity;

/**
 * An item that picks its own row type in BaseMultiItemQuickAdapter.
 */
public interface MultiItemEntity {
    int getItemType();
}
