/*
 * Callback that does nothing, for callers that need a function but no action.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

internal object FilterNoop : kotlin.Function0<kotlin.Unit> {
    override fun invoke() {
    }
}
