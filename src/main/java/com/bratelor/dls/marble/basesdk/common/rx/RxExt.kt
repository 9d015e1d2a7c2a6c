/*
 * An error consumer is always passed, even when it is the default no-op, so errors are swallowed
 * rather than reported as unhandled.
 */
package com.bratelor.dls.marble.basesdk.common.rx

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * 订阅：出错回调 error（可省略，省略时错误被忽略），成功回调 success
 */
fun <T> Observable<T>.exsb(error: (Throwable) -> Unit = {}, success: (T) -> Unit): Disposable {
    return subscribe({ success(it) }, { error(it) })
}
