/*
 * Builds the action for an event; null means no handler exists.
 */
package com.brimemex.future.marble.moudle.webview.webNativeBridge

interface JsCallFactory {
    fun createJsCall(event: String, data: String?, callbackName: String?): JsCall?
}
