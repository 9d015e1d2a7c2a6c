/*
 * Wraps a given WebView in a FrameLayout and forwards scrollBy to it, so the frame itself never
 * scrolls.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout

class WebViewContainer : FrameLayout {

    private val webView:WebView

    constructor(context: Context, webView: WebView): super(context) {
        this.webView = webView
    }

    // 滚动交给内部的WebView处理
    override fun scrollBy(x: Int, y: Int) {
        webView.scrollBy(x, y)
    }
}
