/*
 * Sealed result of a coroutine request. Success holds the data, Error holds an
 * ExceptionHandle.ResponeThrowable, and toString renders each case for logs.
 */
package com.brimemex.dls.marble.common.net.retrofit.coroutinerequest

import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle

/**
 * 协程请求的结果：成功带 data，失败带已转换的异常
 */
sealed class Result<out T> {

    data class Success<out T>(val data: T) : Result<T>()

    data class Error(val exception: ExceptionHandle.ResponeThrowable) : Result<Nothing>()

    override fun toString(): String {
        /**
         * The when covers both sealed subclasses, so no else branch is needed.
         */
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[code=${exception.errorCode}, message=${exception.responseMessage}]"
        }
    }
}
