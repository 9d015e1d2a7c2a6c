/*
 * Base class for the request models. subscribe and subscribeVoid attach the shared error and
 * scheduler transformers to a Retrofit observable, subscribe at once and report the outcome
 * through a NetResultDealer. MyObserver handles auth in one place: a not-logged-in error shows a
 * toast and logs the user out, and a custom error with code 401 also logs out. subscribe also
 * unwraps and delivers the data, while subscribeVoid skips unwrapping and delivers null.
 */
package com.brimemex.future.marble.moudle.allFuture.common.model;

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;
import com.bratelor.dls.marble.basesdk.common.rx.BaseObserver;
import com.bratelor.dls.marble.basesdk.common.rx.ErrorTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle;
import com.bratelor.dls.marble.basesdk.common.rx.GetDataTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.SchedulersTransformer;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.mvp.BaseModel;
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager;

import io.reactivex.Observable;

public class MyBaseModel extends BaseModel {

    /**
     * On failure only the exception message reaches the caller; the Throwable itself does not.
     */
    public interface NetResultDealer<T> {
        void onSuccess(T data);

        void onError(String err);
    }

    public static class MyObserver<T> extends BaseObserver<T> {

        @Override
        public boolean onNotLoginError() {
            AHToastUtils.showToast(ResUtils.getString(R.string.need_login));
            UserManager.getInstance().logout();
            return true;
        }

        /**
         * Returns true for every custom error, and only code 401 also triggers a logout.
         */
        @Override
        public boolean onCustomError(ExceptionHandle.ResponeThrowable e) {
            if (e.errorCode == 401) {
                UserManager.getInstance().logout();
            }
            return true;
        }

        /**
         * Empty default; both subscribe helpers override it.
         */
        @Override
        public void onNext(T t) {

        }
    }

    public <T> void subscribe(Observable<NetBaseBean<T>> observable, NetResultDealer<T> dealer) {
        observable.compose(ErrorTransformer.apply())
                .compose(GetDataTransformer.apply())
                .compose(SchedulersTransformer.apply())
                .subscribe(new MyObserver<T>() {
                    @Override
                    public void onNext(T t) {
                        // A null dealer is allowed: the request still runs and its result is
                        // dropped.
                        if (dealer != null) {
                            dealer.onSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs before the dealer, so the base observer's login and
                        // error handling happens first.
                        super.onError(e);
                        if (dealer != null) {
                            dealer.onError(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Skips GetDataTransformer: the whole NetBaseBean reaches onNext, is discarded and reported as
     * onSuccess(null).
     */
    public <T> void subscribeVoid(Observable<NetBaseBean<Void>> observable, NetResultDealer<Void> dealer) {
        observable.compose(ErrorTransformer.apply())
                .compose(SchedulersTransformer.apply())
                .subscribe(new MyObserver<NetBaseBean<Void>>() {
                    @Override
                    public void onNext(NetBaseBean<Void> o) {
                        dealer.onSuccess(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dealer.onError(e.getMessage());
                    }
                });
    }
}
