/*
 * One deferred bridge action, built per event and then run.
 */
package com.brimemex.future.marble.moudle.webview.webNativeBridge

interface JsCall {
    fun onJsCall()
}
