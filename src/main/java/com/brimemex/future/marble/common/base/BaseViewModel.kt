/*
 * Gives view models a coroutine scope tied to their lifetime, running on the main thread under a
 * job that is cancelled when the model is cleared, and shares page-state codes.
 */
package com.brimemex.future.marble.common.base

import androidx.lifecycle.ViewModel

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

open class BaseViewModel : ViewModel(), CoroutineScope {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others.
     */
    private val job: CompletableJob = SupervisorJob()

    /**
     * The immediate dispatcher runs a launched block at once when already on the main thread
     * instead of posting it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main.immediate + job

    @Volatile
    private var active: Boolean = true

    override fun onCleared() {
        job.cancel()
        active = false
    }

    companion object {
        const val PAGE_STATE_ERROR = -1
        const val PAGE_STATE_CONTENT = 0
        const val PAGE_STATE_LOADING = 1
        const val PAGE_STATE_EMPTY = 2
        const val PAGE_STATE_NO_MORE = 3//没有更多数据
        const val PAGE_STATE_NEXT_PRE_ERROR = 4//分页失败
        const val PAGE_STATE_LOADMORE_FAILED = 5//加载分页报错
    }
}
