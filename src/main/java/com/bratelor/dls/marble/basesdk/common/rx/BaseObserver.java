/*
 * Observer base that converts errors with ExceptionHandle and offers them to overridable hooks in
 * order. onSubscribe and onComplete do nothing, leaving onNext to subclasses.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 错误依次交给 onNotLoginError（未登录）、onCustomError（服务端业务错误），都没有处理时交给 onFinalError。
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        ExceptionHandle.ResponeThrowable error = ExceptionHandle.handleException(e);
        // A NOT_LOGIN error whose hook returns false continues to the custom check, because a
        // server code such as 1004 is also a custom error.
        if (error.errorCode == ExceptionHandle.ERROR.NOT_LOGIN && onNotLoginError()) {
            return;
        }
        if (error.isCustom() && onCustomError(error)) {
            return;
        }
        onFinalError(error);
    }

    @Override
    public void onComplete() {
    }

    /**
     * @return true 表示已处理
     */
    public boolean onNotLoginError() {
        return false;
    }

    /**
     * @return true 表示已处理
     */
    public boolean onCustomError(ExceptionHandle.ResponeThrowable error) {
        return false;
    }

    public void onFinalError(Throwable e) {
    }
}
