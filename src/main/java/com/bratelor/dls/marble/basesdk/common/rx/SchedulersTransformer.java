/*
 * subscribeOn moves subscription and upstream work to the io pool wherever it is applied, and
 * observeOn delivers downstream events on the main thread.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 在 io 线程请求，主线程回调
 */
public class SchedulersTransformer {

    public static <T> ObservableTransformer<T, T> apply() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
