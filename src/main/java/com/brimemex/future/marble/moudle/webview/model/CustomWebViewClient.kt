package com.brimemex.future.marble.moudle.webview.model

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.marble.moudle.webview.offline.OfflineResource
import com.brimemex.future.marble.moudle.webview.ui.WebFragment

/**
 * The web container's client: the H5 site's files come from the offline package when it holds
 * them; a link away from the loaded page (and the pages it allows) goes to the app's link handler.
 */
class CustomWebViewClient(private val webFragment: WebFragment) : WebViewClient() {
    var url: String? = null

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val link = request.url.toString()
        val h5BaseUrl = BaseUrlManager.getInstance().h5BaseUrl
        if (link.startsWith(h5BaseUrl)) {
            val path = link.substring(h5BaseUrl.length).substringBefore('?').trimStart('/')
            if (OfflineResource.hasFile(path)) {
                return OfflineResource.getWebRes(path)
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val link = request.url.toString()
        if (link == url || webFragment.allowUrlSet.contains(link)) {
            return false
        }
        SchemeHandler.getInstance().handleLink(link, true, 22)
        return true
    }
}
