/*
 * Keeps one LiveData per name in a shared static map and can also save each value to preferences
 * under that name. getInstance builds an instance on first request and seeds it from storage. set
 * and post update observers, and update storage when asked to. syncLocalValue updates storage and
 * the cached value without notifying anyone. When an instance loses its last observer it leaves
 * the map, so the next getInstance for that name starts again from storage.
 */
package com.brimemex.future.marble.common.base

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils

import java.io.Serializable

class LocalPersistenceLiveData<T : Serializable> : LiveData<T> {
    private val mLocalName: String
    /**
     * Every setter writes this field at call time. getValue returns it instead of LiveData's own
     * value, which postValue only updates later on the main thread, so a posted value can be read
     * before observers hear of it.
     */
    private var data : T? = null

    @JvmOverloads
    fun setValue(value: T?, saveOrNot : Boolean = false) {
        data = value
        super.setValue(value)
        if(saveOrNot) {
            saveValue(value)
        }
    }

    @JvmOverloads
    fun postValue(value: T?, saveOrNot : Boolean = false) {
        data = value
        super.postValue(value)
        if(saveOrNot) {
            saveValue(value)
        }
    }

    /**
     * The name is passed as both preference arguments, so each name has its own stored object.
     */
    private fun saveValue(value: T?) {
        PreferenceUtils.saveObjectPreference(mLocalName, mLocalName, value)
    }

    /**
     * No observer is notified here; only getValue and instances built later from storage see the
     * new value.
     */
    fun syncLocalValue(value: T?) {
        data = value
        saveValue(value)
    }

    override fun getValue(): T? {
        return data
    }


    companion object {

        const val LocalName_BlockPost = "block_post"
        const val LocalName_BlackUser = "black_user"

        private var instancesMap : HashMap<String, LocalPersistenceLiveData<*>>? = null

        @JvmStatic
        fun <T : Serializable> getInstance(localName : String) : LocalPersistenceLiveData<T> {
            if (instancesMap == null) {
                instancesMap = HashMap<String, LocalPersistenceLiveData<*>>()
            }
            if (instancesMap!!.containsKey(localName) == false) {
                val instance = LocalPersistenceLiveData<T>(localName)
                instancesMap!!.put(localName, instance)
                // Seeded from preferences without writing back; getValue sees the stored value
                // immediately. It is set directly on the main thread, otherwise posted to it.
                val stored = PreferenceUtils.getObjectPreference(localName, localName) as T?
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    instance.setValue(stored, false)
                } else {
                    instance.postValue(stored, false)
                }
            }
            // This cast is unchecked, so asking for an existing name with a different T returns
            // the instance created for the first T.
            return instancesMap!!.get(localName)!! as LocalPersistenceLiveData<T>
        }
    }

    private constructor(localName : String) {
        mLocalName = localName
    }

    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)
        // Once this entry is removed, a value that was set without saving is not seen by the next
        // instance, because getInstance rebuilds it from preferences.
        if (hasObservers() == false) {
            if (instancesMap != null) {
                instancesMap!!.remove(mLocalName)
                if (instancesMap!!.size == 0) {
                    instancesMap = null
                }
            }
        }
    }

    override fun removeObserver(observer: Observer<in T>) {
        super.removeObserver(observer)
        if (hasObservers() == false) {
            if (instancesMap != null) {
                instancesMap!!.remove(mLocalName)
                if (instancesMap!!.size == 0) {
                    instancesMap = null
                }
            }
        }
    }
}
