/*
 * Checks two LiveData types. SingleLiveEvent is expected to give each value to just one of its
 * observers. LocalPersistenceLiveData is expected to store a value only when it is set with the
 * save flag or through syncLocalValue, and to hand out a fresh instance holding that stored value
 * once its last observer has been removed.
 */
package com.brimemex.future.marble.common.base

import android.os.Looper
import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveDataRulesTest {

    @Test
    fun singleLiveEventHandsEachValueToOneObserverOnly() {
        val event = SingleLiveEvent<String?>()
        val first = mutableListOf<String?>()
        val second = mutableListOf<String?>()
        val firstObserver = Observer<String?> { first += it }
        event.observeForever(firstObserver)
        event.observeForever { second += it }

        event.value = "a"
        // Which observer gets "a" is not fixed, so the sum is checked: exactly one of the two
        // lists grew.
        assertEquals(1, first.size + second.size)

        // Removing by the caller's own observer unregisters its wrapper, so the other one gets
        // every later value.
        event.removeObserver(firstObserver)
        val before = first.size
        event.value = "b"
        // A call() with no value delivers null, which is why the last two values seen are "b" and
        // then null.
        event.call()
        assertEquals(before, first.size)
        assertEquals(listOf("b", null), second.takeLast(2))
    }

    @Test
    fun localPersistenceLiveDataSavesOnRequestAndReloadsAfterTheLastObserverLeaves() {
        val name = "test_persist"
        val data = LocalPersistenceLiveData.getInstance<String>(name)
        val seen = mutableListOf<String?>()
        val observer = Observer<String?> { seen += it }
        data.observeForever(observer)
        // Draining the main looper delivers the initial dispatch first, which is the null at the
        // head of seen.
        shadowOf(Looper.getMainLooper()).idle()

        data.setValue("kept", true)
        data.syncLocalValue("synced")
        assertEquals("synced", data.value)
        // syncLocalValue changes the value without notifying: the observer saw "kept" but never
        // "synced".
        assertEquals(listOf<String?>(null, "kept"), seen)

        data.removeObserver(observer)
        val reloaded = LocalPersistenceLiveData.getInstance<String>(name)
        // With no observer left, getInstance builds a new object, and that object reads "synced"
        // back from storage.
        assertNotSame(data, reloaded)
        assertEquals("synced", reloaded.value)

        // Set without the save flag, this value is not stored, so the next instance still reads
        // "synced".
        data.setValue("not saved")
        assertEquals("synced", LocalPersistenceLiveData.getInstance<String>(name).value)
    }
}
