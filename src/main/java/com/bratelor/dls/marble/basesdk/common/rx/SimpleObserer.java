/*
 * Observer base with empty onSubscribe, onError and onComplete, so errors that reach it are
 * dropped and the Disposable is not kept.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 只需实现 onNext 的 Observer
 */
public abstract class SimpleObserer<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
