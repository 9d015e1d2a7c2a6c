/*
 * Mutable property reference bound to a MapFragment that reads and writes its timer field, so that
 * property can be passed around as an object.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import java.util.Timer
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class FeedTimerProperty(receiver: MapFragment) :
    MutablePropertyReference0Impl(receiver, MapFragment::class.java, "timer", "getTimer()Ljava/util/Timer;", 0) {
    override fun get(): Any? {
        return (receiver as MapFragment).timer
    }
    override fun set(value: Any?) {
        (receiver as MapFragment).timer = value as Timer
    }
}
