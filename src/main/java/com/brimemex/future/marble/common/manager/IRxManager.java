package com.brimemex.future.marble.common.manager;

import io.reactivex.disposables.Disposable;

/**
 * <ul>
 * <li>Description:</li>
 * <li>交互统一管理器,用 tag-key来管理交互</li>
 * </ul>
 */
public interface IRxManager<T> {

    /**
     * 添加交互
     */
    void addRx(T tag, Disposable subscription);

    /**
     * 取消交互
     */
    void cancel(T tag);

    /**
     * 取消所有交互
     */
    void cancelAll();
}
