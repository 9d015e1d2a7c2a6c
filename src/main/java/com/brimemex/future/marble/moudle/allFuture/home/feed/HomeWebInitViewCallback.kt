package com.brimemex.future.marble.moudle.allFuture.home.feed

// Callback that ignores the value it receives.
object HomeWebInitViewCallback : (String)->Unit{
    /**
     * Does nothing, so it fits wherever a (String)->Unit is needed.
     */
    override fun invoke(p1: String) {
    }

}
