/*
 * Whatever the event name, onJsCall passes the data's url, or null when data is missing, to the
 * shared SchemeHandler with true and 22, and never calls callBackToWeb, so the page gets no
 * answer.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

import android.webkit.WebView
import com.brimemex.future.marble.moudle.webview.webNativeBridge.CoroutineJsCallFactory
import com.alibaba.fastjson.JSONObject
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.brimemex.future.marble.moudle.webview.ui.WebFragment

/**
 * The page's "showChannel": opens the channel through its link.
 */
class GoToChannelFactory(webView: WebView, webFragment: WebFragment) :
    CoroutineJsCallFactory<JSONObject>(webView, webFragment) {
    override fun onJsCall(event: String, data: JSONObject?, callBackToWeb: (Any?) -> Unit) {
        SchemeHandler.getInstance().handleLink(data?.getString("url"), true, 22)
    }
}
