package com.gartanex.easeim.common.livedatas

import androidx.lifecycle.MutableLiveData

/**
 * Named LiveData channels shared by the IM screens: a value posted under a key reaches every
 * observer of that key, the last value also a later observer.
 */
class LiveDataBus private constructor() {
    private val channels = HashMap<String, MutableLiveData<Any>>()

    fun with(key: String): MutableLiveData<Any> = with(key, Any::class.java)

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> =
        channels.getOrPut(key) { MutableLiveData() } as MutableLiveData<T>

    companion object {
        private val instance = LiveDataBus()

        @JvmStatic
        fun get() = instance
    }
}
