/*
 * Receives events from page script through one JavaScript interface method and dispatches each one
 * by its event name to a registered factory.
 */
package com.brimemex.future.marble.moudle.webview.webNativeBridge

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.brimemex.future.marble.moudle.webview.ui.WebFragment

class BridgeManager(
    val webView: WebView,
    val webFragment: WebFragment
) {

    private val callFactory = JsCallFactoryDelegate().also {
        it.addFactory("pageError", PageErrorFactory(webView, webFragment))
        //可以加更多处理
    }

    @JavascriptInterface
    fun emit(event: String, data: String?, callbackName: String?) {
        // Events with no registered factory give null, so the call is dropped without a reply.
        callFactory.createJsCall(event, data, callbackName)?.onJsCall()
    }
}
