/*
 * Keeps one process-wide map from tag to Disposable, so work can be cancelled by its tag or all at
 * once. getInstance creates the single instance lazily, using double-checked locking on a volatile
 * field.
 */
package com.brimemex.future.marble.common.manager;

import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <ul>
 * <li>Usage:</li>
 * <li>交互统一管理器,用 ConcurrentHashMap tag-key来管理交互</li>
 * </ul>
 */

public class RxManager implements IRxManager {

    /**
     * ConcurrentHashMap rejects null keys and values, which is why addRx checks both arguments for
     * null.
     */
    private Map<Object, Disposable> mCache = new ConcurrentHashMap<>();

    private static volatile RxManager mInstance = null;

    private RxManager() {

    }

    public final static RxManager getInstance() {
        if (mInstance == null) {
            synchronized (RxManager.class) {
                if (mInstance == null) {
                    mInstance = new RxManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void addRx(Object tag, Disposable disposable) {
        // A null tag or disposable is ignored. Reusing a tag replaces the earlier Disposable in
        // the map without disposing it.
        if (tag != null && disposable != null) {
            mCache.put(tag, disposable);
        }
    }

    @Override
    public void cancel(Object tag) {
        if (mCache.isEmpty()) {
            return;
        }
        // Only a tag that is present is disposed and removed; an unknown tag does nothing.
        Disposable disposable = mCache.get(tag);
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            mCache.remove(tag);
        }
    }

    @Override
    public void cancelAll() {
        if (mCache.isEmpty()) {
            return;
        }
        for (Disposable disposable : mCache.values()) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mCache.clear();
    }

}
