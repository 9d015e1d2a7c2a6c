/*
 * Shows the fragment's error state when the page reports a failure, and answers the page's
 * callback the next time the fragment's reload hook fires.
 */
package com.brimemex.future.marble.moudle.webview.webNativeBridge

import android.webkit.WebView
import com.alibaba.fastjson.JSONObject
import com.brimemex.future.marble.moudle.webview.ui.WebFragment

class PageErrorFactory(
    webView: WebView,
    val webFragment: WebFragment
) : CoroutineJsCallFactory<JSONObject>(webView, webFragment) {
    override fun onJsCall(event: String, data: JSONObject?, callBackToWeb: (Any?) -> Unit) {
       webFragment.showError()
        webFragment.onH5Loaded()
        webFragment.setOnReload {
            callBackToWeb(null)
            // Clearing the hook keeps later reloads from replying again.
            webFragment.setOnReload(null)
        }
    }
}
