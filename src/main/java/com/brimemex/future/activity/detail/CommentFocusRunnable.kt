/*
 * Performs the same refocus as the adapter-group path: it asks the WebView for focus when one
 * exists.
 */
package com.brimemex.future.activity.detail

class CommentFocusRunnable constructor(private val observer: CommentResponseObserver) : Runnable {

    override fun run() {
        this.observer.activity.webFragment.webView?.requestFocus()
    }
}
