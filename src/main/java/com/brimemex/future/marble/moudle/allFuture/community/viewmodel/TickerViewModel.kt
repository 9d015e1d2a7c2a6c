/*
 * Waits delayStart, then writes a counter 0, 1, 2… into tick once per delay interval until finish
 * is called or a newer start replaces the loop.
 */
package com.brimemex.future.marble.moudle.allFuture.community.viewmodel

import androidx.lifecycle.MutableLiveData

import com.brimemex.future.marble.common.base.BaseViewModel

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TickerViewModel : BaseViewModel() {
    val tick = MutableLiveData<Long>()

    @Volatile
    private var loop = false

    @Volatile
    private var generation = 0L

    fun start(delay: Long,delayStart: Long) {
        var gen = 0L
        // A start call while a loop is already running returns without launching another one.
        synchronized(this) {
            if (loop) {
                return
            }
            loop = true
            // Each start increments generation, so an older loop exits at its next check even if
            // finish and start both run in between.
            gen = ++generation
        }
        GlobalScope.launch(coroutineContext) {
            delay(delayStart)
            var i = 0L
            while (loop && gen == generation) {
                delay(delay)
                tick.value = i
                i++
            }
        }
    }

    @Synchronized
    fun finish() {
        loop = false
    }

}
