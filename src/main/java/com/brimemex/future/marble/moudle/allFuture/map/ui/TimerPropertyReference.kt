/*
 * Exposes the fragment's timer as a bound, writable property reference.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import java.util.Timer

import kotlin.reflect.KMutableProperty0

internal fun timerReference(fragment: MapFragment): KMutableProperty0<Timer> {
    return fragment::timer
}
