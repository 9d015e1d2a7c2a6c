/*
 * A one-argument callback that sets the shared BooleanRef to true for any MotionEvent and ignores
 * the event itself; anything holding the same ref sees the change.
 */
package com.brimemex.future.activity.detail

import android.view.MotionEvent

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class AutoScrolledFlagSetter constructor(private val autoScrolled: Ref.BooleanRef) :
    Lambda<Unit>(1), (MotionEvent) -> Unit {

    override fun invoke(event: MotionEvent) {
        this.autoScrolled.element = true
    }
}
