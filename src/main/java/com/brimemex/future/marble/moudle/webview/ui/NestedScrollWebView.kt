package com.brimemex.future.marble.moudle.webview.ui

import android.content.Context

/**
 * A [ProgressWebView] that takes part in nested scrolling, for pages inside a scrolling parent.
 */
class NestedScrollWebView(context: Context?) : ProgressWebView(context) {
    init {
        isNestedScrollingEnabled = true
    }
}
