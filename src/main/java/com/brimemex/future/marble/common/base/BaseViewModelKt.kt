/*
 * LiveData observe helpers that wrap the callback in runCatching, so an exception thrown by the
 * block is dropped instead of propagating. The Fragment overloads observe against
 * viewLifecycleOwner, which needs the fragment's view to exist. observeNotNull also skips null
 * values.
 */
@file:JvmName("BaseViewModelKt")

package com.brimemex.future.marble.common.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.brimemex.future.marble.common.base.observe as observeCatching

inline fun <T> LiveData<T>.observe(lifecycleOwner: LifecycleOwner, crossinline block: (T) -> Unit) {
    // Passing an Observer object selects LiveData's own member observe rather than this extension,
    // so there is no recursion.
    observe(lifecycleOwner, Observer {
        runCatching {
            block(it)
        }
    })
}

inline fun <T> LiveData<T>.observe(fragment: Fragment, crossinline block: (T) -> Unit) {
    // Through the alias, so the catching extension above runs rather than LiveData's own observe.
    observeCatching(fragment.viewLifecycleOwner, block)
}

/**
 * Same behaviour as observe under another name.
 */
inline fun <T> LiveData<T>.observe2(lifecycleOwner: LifecycleOwner, crossinline block: (T) -> Unit) {
    observe(lifecycleOwner, Observer {
        runCatching {
            block(it)
        }
    })
}

inline fun <T> LiveData<T>.observe2(fragment: Fragment, crossinline block: (T) -> Unit) {
    observe2(fragment.viewLifecycleOwner, block)
}

internal inline fun <T> LiveData<T>.observeNotNull(lifecycleOwner: LifecycleOwner, crossinline block: (T) -> Unit) {
    observe(lifecycleOwner, Observer {
        // A null value returns early, so block only ever receives non-null values.
        it ?: return@Observer

        runCatching {
            block(it)
        }
    })
}

internal inline fun <T> LiveData<T>.observeNotNull(fragment: Fragment, crossinline block: (T) -> Unit) {
    observeNotNull(fragment.viewLifecycleOwner, block)
}
