/*
 * Constructing AssertMainThread throws IllegalStateException, naming msg, unless it runs on the
 * main looper.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.os.Looper

object ThreadUtils {

    /**
     * 不在主线程时抛出异常，msg 说明调用处
     */
    class AssertMainThread(msg: String) {
        init {
            check(Looper.myLooper() == Looper.getMainLooper()) { "$msg must be called on the main thread" }
        }
    }
}
