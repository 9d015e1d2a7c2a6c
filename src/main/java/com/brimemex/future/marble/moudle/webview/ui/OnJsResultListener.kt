/*
 * Callback that receives evaluateJs results after quote stripping.
 */
package com.brimemex.future.marble.moudle.webview.ui

interface OnJsResultListener {
    fun onJsResultReceived(result: String)
}
