/*
 * The default handling shows the message as a toast and does nothing when the message is null.
 */
package com.bratelor.dls.marble.basesdk.common.rx

import com.bratelor.dls.marble.basesdk.utils.ToastUtils

/**
 * 统一处理请求错误：默认提示错误信息，子类可覆盖。
 */
abstract class ExceptionHandler {

    open fun handleException(e: ExceptionHandle.ResponeThrowable) {
        e.responseMessage?.let { ToastUtils.show(it) }
    }
}
