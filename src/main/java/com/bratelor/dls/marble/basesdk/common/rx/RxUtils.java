/*
 * Delegates to the provider's bindToLifecycle, so the lifecycle event that ends the stream is
 * decided by that provider.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;

public class RxUtils {

    /**
     * 页面销毁时结束订阅
     */
    public static <T> LifecycleTransformer<T> bindToLifecycle(LifecycleProvider<?> provider) {
        return provider.bindToLifecycle();
    }
}
