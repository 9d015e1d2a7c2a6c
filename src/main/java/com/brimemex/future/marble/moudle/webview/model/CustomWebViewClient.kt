package com.brimemex.future.marble.moudle.webview.model

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brimemex.future.marble.moudle.webview.offline.OfflineResource
import com.brimemex.future.marble.moudle.webview.ui.WebFragment

/**
 * The web container's client: the H5 site's files come from the offline package when it holds
 * them; a link away from the loaded page (and the pages it allows) goes to the app's link handler.
 */
class CustomWebViewClient(private val webFragment: WebFragment) : WebViewClient() {
    var url: String? = null

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        OfflineResource.getWebRes(request) ?: super.shouldInterceptRequest(view, request)

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val link = request.url.toString()
        if (link == url || webFragment.allowUrlSet.contains(link)) {
            return false
        }
        SchemeHandler.getInstance().handleLink(link, true, 22)
        return true
    }
}
