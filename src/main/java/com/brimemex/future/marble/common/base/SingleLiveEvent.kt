/*
 * Delivers each value set to at most one observer. Every registered observer is wrapped, and all
 * wrappers share one handled flag that setValue clears. The first active wrapper to run takes the
 * value and the others skip it, and an observer added later gets nothing until the next setValue.
 */
package com.brimemex.future.marble.common.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * Maps each caller's observer to its wrapper, so removeObserver can be called with the
     * original observer.
     */
    private val map: HashMap<Observer<in T>, Observer<in T>> = hashMapOf()
    private var handled: Boolean = false

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = Observer<T> { t ->
            if (!handled) {
                handled = true
                observer.onChanged(t)
            }
        }.also {
            map[observer] = it
        }
        super.observe(owner, wrapper)
    }

    override fun observeForever(observer: Observer<in T>) {
        val wrapper = Observer<T> { t ->
            if (!handled) {
                handled = true
                observer.onChanged(t)
            }
        }.also {
            map[observer] = it
        }
        super.observeForever(wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = map[observer]

        if (wrapper == null) {
            super.removeObserver(observer)
        } else {
            map.remove(observer)
            super.removeObserver(wrapper)
        }
    }

    override fun setValue(t: T?) {
        handled = false
        super.setValue(t)
    }

    /**
     * Emits null as a bare signal that goes through the same one-delivery rule.
     */
    fun call() {
        value = null
    }
}
