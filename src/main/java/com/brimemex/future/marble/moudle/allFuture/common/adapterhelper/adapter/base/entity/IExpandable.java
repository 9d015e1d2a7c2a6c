package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity;

import java.util.List;

/**
 * A group row whose sub items BaseMultiItemQuickAdapter.expand/collapse insert after it or remove.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
