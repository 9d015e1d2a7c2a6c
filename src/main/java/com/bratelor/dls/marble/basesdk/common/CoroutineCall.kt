/*
 * Wraps a blocking call so callers can run it on the calling thread or on a background dispatcher,
 * with results delivered on a handler dispatcher. Subclasses supply sync(), cancelInternal() and
 * handleThrowable(), and every public way of running the call goes through that abstract sync().
 * watch and onError store a scope and an error callback that async reads when it is called, so
 * they must be chained first. Cancelling sets a shared flag, checked before and after the blocking
 * call, and also calls the subclass hook. map wraps this call in an inner call that reuses its
 * error conversion and cancel hook.
 */
package com.bratelor.dls.marble.basesdk.common

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

@Suppress("FunctionName")
abstract class CoroutineCall<out T, out E : Throwable, THIS : CoroutineCall<T, E, THIS>> {

    /**
     * Used for the blocking sync() when async gets no context; subclasses may override it.
     */
    protected open val bgContext: CoroutineDispatcher = Dispatchers.IO
    protected open val handleContext: MainCoroutineDispatcher = Dispatchers.Main
    private var scope: CoroutineScope? = null

    /**
     * Volatile because cancel() and the background block can run on different threads.
     */
    @Volatile
    private var cancel: Boolean = false

    /**
     * Default for async's onException parameter, read at the moment async is called.
     */
    private var onError: ((E) -> Unit)? = null

    /**
     * 获取请求结果, 同步调用
     */
    protected abstract fun sync(): T

    /**
     * 获取请求结果, 同步调用、失败回调 onException
     */
    public fun sync(
        onException: ((E) -> Unit)? = null
    ) = try {
        sync()
    } catch (th: Throwable) {
        // Any Throwable, including cancellation, is converted and reported, so a null return can
        // mean failure or a null T.
        onException?.invoke(handleThrowable(th))
        null
    }

    fun cancel() {
        // The flag is set first so pending async blocks drop their result even if cancelInternal
        // cannot stop the work.
        cancel = true
        cancelInternal()
    }

    protected abstract fun cancelInternal()

    open fun watch(scope: CoroutineScope): THIS {
        this.scope = scope
        return this as THIS
    }

    open fun onError(block: (E) -> Unit): THIS {
        this.onError = block
        return this as THIS
    }

    open fun syncOrThrow(): T {
        return sync()
    }

    @JvmOverloads
    open fun async(
        bgContext: CoroutineContext? = null,
        handleContext: CoroutineContext? = null,
        onException: ((E) -> Unit)? = onError,
        onSuccess: (T) -> Unit = {}
    ): THIS {
        // Background work starts at once; the launch below only waits for it on the handler
        // context.
        val deferred = async(bgContext)

        val scope = this.scope ?: GlobalScope
        scope.launch(handleContext ?: this.handleContext) {
            try {
                if (cancel) return@launch

                val result = deferred.await()
                // A cancel during the wait drops the result instead of calling onSuccess.
                if (cancel) return@launch
                onSuccess.invoke(result)
            } catch (e: CancellationException) {
                // 取消，不处理
            } catch (e: Exception) {
                // Only Exception subclasses reach onException here; an Error from sync() is not
                // caught.
                val handleThrowable = handleThrowable(e)
                onException?.invoke(handleThrowable)
            }
        }
        return this as THIS
    }

    /**
     * 获取请求结果，异步调用
     */
    fun async(bgContext: CoroutineContext? = null): Deferred<T> {
        // 如果有传scope，用传进来的，否则用全局的
        val scope = this.scope ?: GlobalScope

        return scope.async(bgContext ?: this.bgContext) {
            // 已取消时抛出 CancellationException，不再返回结果
            if (cancel) throw CancellationException()
            val result = sync()
            if (cancel) throw CancellationException()

            result
        }
    }

    /**
     * The mapped call's sync runs this call's sync and then block, so block also runs on the
     * background dispatcher under async.
     */
    fun <NT> map(block: (T) -> NT): MapCoroutineCall<NT> {
        return MapCoroutineCall(block)
    }

    protected abstract fun handleThrowable(t: Throwable): E

    @Suppress("FunctionName")
    inner class MapCoroutineCall<out NT> constructor(val block: (@UnsafeVariance T) -> NT) :
        CoroutineCall<NT, E, MapCoroutineCall<NT>>() {
        override fun handleThrowable(t: Throwable): E {
            return this@CoroutineCall.handleThrowable(t)
        }

        override fun cancelInternal() {
            this@CoroutineCall.cancelInternal()
        }

        override fun sync(): NT {
            val data = this@CoroutineCall.sync()
            return block(data)
        }
    }
}
