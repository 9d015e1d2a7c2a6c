package com.brimemex.future.activity.login.auth

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Subscribing to a send request needs nothing more.
 */
object ObserveSubscribeConsumer : Consumer<Disposable> {
    override fun accept(t: Disposable) {}
}
