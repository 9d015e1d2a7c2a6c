/*
 * Adapts the coroutine Continuation to separate success and failure callbacks. resumeWith routes a
 * failed Result to resumeWithException and any other Result to resume.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util

abstract class Continuation <T>: kotlin.coroutines.Continuation<T> {
    abstract fun resume(value: T)
    abstract fun resumeWithException(exception: Throwable)

    override fun resumeWith(result: Result<T>) {
        val e = result.exceptionOrNull()
        if (e == null) {
            // A successful null value is passed on as null through the unchecked cast.
            resume(result.getOrNull() as T)
        } else {
            resumeWithException(e)
        }
    }
}
