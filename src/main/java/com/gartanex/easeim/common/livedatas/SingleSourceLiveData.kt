package com.gartanex.easeim.common.livedatas

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Follows one source at a time: a new source replaces the last one.
 */
class SingleSourceLiveData<T> : MediatorLiveData<T>() {
    private var source: LiveData<T>? = null

    fun setSource(source: LiveData<T>) {
        this.source?.let { removeSource(it) }
        this.source = source
        addSource(source) { value = it }
    }
}
