/*
 * Wraps a blocking operation so it can run on a background dispatcher and report back on the main
 * one. Subclasses supply sync, cancelInternal and handleThrowable, which turns any failure into E.
 * The self type THIS lets the builder methods return the concrete subclass. async runs sync in a
 * Deferred on bgContext, and a second coroutine on handleContext awaits it and calls onSuccess or
 * onException, both in the watched scope or GlobalScope.
 */
package com.brimemex.future.marble.common.base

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

internal abstract class CoroutineCall<T, E : Throwable, THIS : CoroutineCall<T, E, THIS>> {

    protected open val bgContext: CoroutineDispatcher = Dispatchers.IO
    protected open val handleContext: MainCoroutineDispatcher = Dispatchers.Main
    private var scope: CoroutineScope? = null

    private var onError: ((E) -> Unit)? = null

    @Volatile
    private var cancel = false

    protected abstract fun sync(): T

    open fun syncOrThrow() = sync()

    /**
     * The no-argument sync() inside resolves to the abstract overload. On failure the error is
     * mapped and reported, and null is returned.
     */
    fun sync(onException: ((E) -> Unit)? = null) = kotlin.runCatching { sync() }
        .onFailure { onException?.invoke(handleThrowable(it)) }
        .getOrNull()

    fun cancel() {
        cancel = true
        cancelInternal()
    }

    protected abstract fun cancelInternal()

    /**
     * Call this before async, which reads scope when it starts.
     */
    open fun watch(scope: CoroutineScope): THIS {
        this.scope = scope
        return this as THIS
    }

    open fun onError(block: (E) -> Unit): THIS {
        onError = block
        return this as THIS
    }

    protected abstract fun handleThrowable(t: Throwable): E

    /**
     * The onException default reads onError at call time, so an onError set afterwards is not
     * used.
     */
    @JvmOverloads
    open fun async(
        bgContext: CoroutineContext? = null,
        handleContext: CoroutineContext? = null,
        onException: ((E) -> Unit)? = onError,
        onSuccess: (T) -> Unit = {}
    ): THIS {
        val task = async(bgContext)
        (scope ?: GlobalScope).launch(handleContext ?: this.handleContext) {
            try {
                // The flag is checked before and after awaiting, so a call cancelled while sync
                // runs never reaches onSuccess.
                if (cancel) return@launch
                task.await().let {
                    if (cancel) return@launch
                    onSuccess(it)
                }
            } catch (e: CancellationException) {
                // 已取消，不回调
            } catch (e: Exception) {
                // This also catches exceptions thrown by onSuccess itself and routes them to
                // onException.
                onException?.invoke(handleThrowable(e))
            }
        }
        return this as THIS
    }

    fun async(bgContext: CoroutineContext? = null): Deferred<T> {
        return (scope ?: GlobalScope).async(bgContext ?: this.bgContext) {
            // Throwing here completes the Deferred as cancelled, and the awaiting coroutine
            // swallows that in its CancellationException branch.
            if (cancel) throw CancellationException()
            sync().also {
                if (cancel) throw CancellationException()
            }
        }
    }

    fun <NT> map(block: (T) -> NT): MapCoroutineCall<NT> = MapCoroutineCall(block)

    inner class MapCoroutineCall<NT>(val block: (T) -> NT) :
        CoroutineCall<NT, E, MapCoroutineCall<NT>>() {
        // Runs the outer call's sync and applies block to its result on the same thread.
        override fun sync() = block(this@CoroutineCall.sync())

        override fun handleThrowable(t: Throwable): E = this@CoroutineCall.handleThrowable(t)

        override fun cancelInternal() {
            this@CoroutineCall.cancelInternal()
        }
    }
}
