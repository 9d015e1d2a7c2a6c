package com.brimemex.future.marble.moudle.webview.model

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.brimemex.future.marble.moudle.webview.ui.ProgressWebView

/**
 * Moves the loading bar of a [ProgressWebView] as the page loads.
 */
open class ProgressWebChromeClient : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        (view as? ProgressWebView)?.updateProgress(newProgress)
    }
}
