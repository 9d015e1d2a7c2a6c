/*
 * Returns focus to the activity's WebView, and does nothing when the WebView is null.
 */
package com.brimemex.future.activity.detail

class AdapterFocusRunnable constructor(private val observer: AdapterGroupObserver) : Runnable {

    override fun run() {
        this.observer.activity.webFragment.webView?.requestFocus()
    }
}
